/*
 * Immutable request body whose four fields are set once in the constructor and have no getters, so
 * Gson reads them by reflection when serializing.
 */
package com.talvatec.live.model;

/** Gson body of Appointment/Add: the medical appointment form (date as yyyy-MM-dd). */
public class AppointmentRequest {
    private final String name;
    private final String mobile;
    private final String date;
    private final String remarks;

    public AppointmentRequest(String name, String mobile, String date, String remarks) {
        this.name = name;
        this.mobile = mobile;
        this.date = date;
        this.remarks = remarks;
    }
}
