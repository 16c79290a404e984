/*
 * Holds a message's title, description and button label, set once at construction and exposed only
 * through getters.
 */
package com.veldaro.adlooplibrary;

public class APIMessage {
    private String messageTitle;
    private String messageDescription;
    private String messageButtonTitle;

    /**
     * Arguments are stored as given without null checks, so each getter may return null.
     */
    public APIMessage(String pMessageTitle, String pMessageDescription, String pMessageButtonTitle) {
        messageButtonTitle = pMessageButtonTitle;
        messageDescription = pMessageDescription;
        messageTitle = pMessageTitle;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public String getMessageButtonTitle() {
        return messageButtonTitle;
    }
}
