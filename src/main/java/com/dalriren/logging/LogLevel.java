/*
 * Severity levels from most to least severe; Log2 filters by this order.
 */
package com.dalriren.logging;

public enum LogLevel {

    ERROR, WARNING, INFO, DEBUG

}
