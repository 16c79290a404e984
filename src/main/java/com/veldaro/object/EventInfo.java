package com.veldaro.object;

import java.util.Date;

/**
 * The running seasonal event from the event schedule (event_start_date, event_end_date,
 * countdown_end, event_name, event_status). Setting keeps it as Gson text. With no running event
 * StoreManager stores one with countdown "-" and an empty name and status.
 */
public class EventInfo {

    private Date startDate;
    private Date endDate;
    private String countDownEnd;
    private String eventName;
    /**
     * "active" turns the event's animations on.
     */
    private String status;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getCountDownEnd() {
        return countDownEnd;
    }

    public void setCountDownEnd(String countDownEnd) {
        this.countDownEnd = countDownEnd;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
