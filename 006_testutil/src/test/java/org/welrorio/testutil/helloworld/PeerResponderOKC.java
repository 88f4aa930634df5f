package org.welrorio.testutil.helloworld;

/** The hello world responder (it has no dialog), under the name the generated test looks for here. */
public class PeerResponderOKC extends org.welrorio.demo.helloworld.okc.PeerResponderOKC {
}
