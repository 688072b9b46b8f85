/*
 * Defines Rating, a protocol-buffer-style message with two optional strings, fields 1 and 2.
 * a(input) stores each matched value and sets its flag, a(output) passes only flagged fields to
 * output.a, and a() sums one term per flagged field and caches the total.
 */
package com.drasara.android.proto;

import java.io.IOException;

/**
 * Holder class only; the state is in Rating.
 */
public final class HeaderProtos {

  public static final class Rating extends
      com.google.a.a.d_2 {

    // optional string text1 = 1;
    private java.lang.String text1_ = "";
    private boolean hasText1;

    // optional string text2 = 2;
    private java.lang.String text2_ = "";
    private boolean hasText2;

    @Override
    public final com.google.a.a.d_2 a(
        com.google.a.a.a_2 input)
        throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          // Java tries every case label before default, whatever its position; the break stops
          // control falling into case 10.
          default: {
            if (!input.a(tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is 1*8+2, field 1 with wire type 2; 18 is 2*8+2.
          case 10: {
            text1_ = input.e();
            hasText1 = true;
            break;
          }
          case 18: {
            text2_ = input.e();
            hasText2 = true;
            break;
          }
        }
      }
    }

    @Override
    public final void a(com.google.a.a.b_2 output)
        throws IOException {
      if (hasText1) {
        output.a(1, text1_);
      }
      if (hasText2) {
        output.a(2, text2_);
      }
    }

    private int cachedSize = -1;

    // Serialized size, computed once and cached.
    @Override
    public final int a() {
      // cachedSize is never reset, so parsing after this call leaves it stale.
      if (cachedSize < 0) {
        int size = 0;
        if (hasText1) {
          size += com.google.a.a.b_2
            .b(1, text1_);
        }
        if (hasText2) {
          size += com.google.a.a.b_2
            .b(2, text2_);
        }
        cachedSize = size;
      }
      return cachedSize;
    }
  }
}
