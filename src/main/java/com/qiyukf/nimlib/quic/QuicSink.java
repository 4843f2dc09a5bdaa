package com.qiyukf.nimlib.quic;

/**
 * Receiver of a QUIC connection's events; handed to the native client, which calls it.
 */
public interface QuicSink {
}
