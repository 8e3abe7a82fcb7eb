package com.syvolin.xyebook.Bean;

/**
 * EventBus event: the stored books changed.
 */
public class ChangBookBean {
}
