/*
 * Starts with no output stream, so its writes go nowhere.
 */
package com.elvetix.log;

public class NullTraceLog extends TraceLog {
}
