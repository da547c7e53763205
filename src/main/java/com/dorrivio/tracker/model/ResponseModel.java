/*
 * Holds the lookup server's reply as a result flag plus the contact object; both are only read
 * here, never set.
 */
package com.dorrivio.tracker.model;

/**
 * The lookup server's reply: whether it has a result, and the contact.
 */
public class ResponseModel {
    private boolean result;
    private ContactModel contact;

    public boolean isResult() {
        return result;
    }

    public ContactModel getContactModel() {
        return contact;
    }
}
