package com.syvolin.xyebook.Bean;

/**
 * EventBus event: the stored categories changed.
 */
public class ChangPagerBean {
}
