// Plain stand-in for RongCloud IMLib 2.x (io.rong.imlib.model.Conversation), which no registry serves:
// only the conversation types the project opens.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE,
        GROUP
    }
}
