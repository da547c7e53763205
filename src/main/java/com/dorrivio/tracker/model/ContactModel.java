/*
 * Holds the name, number, address and email of a contact in the lookup server's reply as mutable
 * fields. Nothing is validated, so any field may be null.
 */
package com.dorrivio.tracker.model;

/**
 * A looked-up contact, as the lookup server returns it.
 */
public class ContactModel {
    private String name;
    private String number;
    private String address;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }
}
