package com.mellador.clea;

/**
 * Posted when the junk scan starts.
 */
public class ScanStartEvent {
}
