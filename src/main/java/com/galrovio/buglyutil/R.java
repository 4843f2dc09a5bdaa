package com.galrovio.buglyutil;

public final class R {
  private R() {}
    }
