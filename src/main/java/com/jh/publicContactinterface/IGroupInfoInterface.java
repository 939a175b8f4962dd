/*
 * Declares isInGroup, a yes-or-no check of a user id against a group id.
 */
package com.jh.publicContactinterface;

public interface IGroupInfoInterface {
    public static final String InterfaceName = "IGroupInfoInterface";

    public boolean isInGroup(final String userId, final String groupId);
}
