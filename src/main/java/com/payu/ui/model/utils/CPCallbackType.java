/*
 * These names appear verbatim in AnalyticsUtils log lines, through the enum's default toString.
 */
package com.payu.ui.model.utils;

/**
 * The checkout outcomes reported to the merchant.
 */
public enum CPCallbackType {
    Success, Error, Failure, Cancel
}
