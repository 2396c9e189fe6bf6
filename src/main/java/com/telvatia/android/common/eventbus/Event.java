package com.telvatia.android.common.eventbus;

/**
 * EventBus message carrying one piece of data (a PublicEventBean or a plain code such as 1).
 */
public class Event<T> {

    private T data;

    public Event(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
