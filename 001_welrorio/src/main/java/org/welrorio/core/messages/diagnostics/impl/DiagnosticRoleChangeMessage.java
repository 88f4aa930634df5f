/*
 * Reports that an endpoint took on a new Role, together with the ArgumentList that came with the
 * change. It serves both as a diagnostic message routed through accept and as a
 * RoleChangeInteractionEvent exposing the endpoint and the new role. The argument list is
 * reachable only through this class's own getter.
 */
package org.welrorio.core.messages.diagnostics.impl;

import org.welrorio.core.Role;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.diagnostics.DiagnosticMessage;
import org.welrorio.core.messages.diagnostics.DiagnosticMessageHandler;
import org.welrorio.core.module.diagnostics.interactioneventlog.RoleChangeInteractionEvent;
import org.welrorio.core.module.interpreter.ArgumentList;

public class DiagnosticRoleChangeMessage extends DiagnosticMessage implements
        RoleChangeInteractionEvent {
    private static final long serialVersionUID = 1L;

    private EndPointID endpointID = null;
    private Role newRole = null;
    private ArgumentList argumentList = null;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public DiagnosticRoleChangeMessage() {
    }

    public DiagnosticRoleChangeMessage(EndPointID epid, Role newRole,
            ArgumentList al) {
        this.endpointID = epid;
        this.newRole = newRole;
        this.argumentList = al;
    }

    @Override
    public DiagnosticMessage getCopy() {
        // Shallow copy: the endpoint, role and argument list references are shared with the
        // original, so changes made inside those objects show in both.
        return new DiagnosticRoleChangeMessage(endpointID, newRole,
                argumentList);
    }

    @Override
    public void accept(DiagnosticMessageHandler dmh) {
        dmh.handleDiagnosticMessage(this);
    }

    public ArgumentList getArgumentList() {
        return argumentList;
    }

    public void setArgumentList(ArgumentList argumentList) {
        this.argumentList = argumentList;
    }

    @Override
    public EndPointID getEndpointID() {
        return endpointID;
    }

    public void setEndpointID(EndPointID endpointID) {
        this.endpointID = endpointID;
    }

    @Override
    public Role getNewRole() {
        return newRole;
    }

    public void setNewRole(Role newRole) {
        this.newRole = newRole;
    }
}
