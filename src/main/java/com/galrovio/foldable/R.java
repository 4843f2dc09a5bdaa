package com.galrovio.foldable;

public final class R {
  private R() {}
}
