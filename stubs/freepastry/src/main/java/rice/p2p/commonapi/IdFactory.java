// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Makes identifiers; the callers only pass one around.
package rice.p2p.commonapi;

public interface IdFactory {
}
