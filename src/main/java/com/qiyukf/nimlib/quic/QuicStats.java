/*
 * Read-only snapshot of five integer connection metrics, built by the native layer through
 * getQuicStats and exposed only through getters and toString; units are not defined here.
 */
package com.qiyukf.nimlib.quic;

public class QuicStats {
    private int sendBitrate;
    private int recvBitrate;
    private int rtt;
    private int cwnd;
    private int lossRate;


    public QuicStats(int sendBitrate, int recvBitrate, int rtt, int cwnd, int lossRate) {
        this.sendBitrate = sendBitrate;
        this.recvBitrate = recvBitrate;
        this.rtt = rtt;
        this.cwnd = cwnd;
        this.lossRate = lossRate;
    }

    public int getSendBitrate() {
        return sendBitrate;
    }

    public int getRecvBitrate() {
        return recvBitrate;
    }

    public int getRtt() {
        return rtt;
    }

    public int getCwnd() {
        return cwnd;
    }

    public int getLossRate() {
        return lossRate;
    }

    @Override
    public String toString() {
        // Gives, for example, QuicStats{sendBitrate=100, recvBitrate=80, rtt=30, cwnd=10,
        // lossRate=2}, in the same field order as the constructor arguments.
        return "QuicStats{" +
                "sendBitrate=" + sendBitrate +
                ", recvBitrate=" + recvBitrate +
                ", rtt=" + rtt +
                ", cwnd=" + cwnd +
                ", lossRate=" + lossRate +
                '}';
    }
}
