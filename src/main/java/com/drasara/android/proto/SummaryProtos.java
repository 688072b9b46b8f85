/*
 * Defines Summary, a protocol-buffer-style message with three optional strings and one int, fields
 * 1 to 4. a(input) loops over tags, storing each matched value and setting its flag; a(output)
 * hands only flagged fields to output.a in field order; a() sums one term per flagged field into
 * cachedSize on the first call only.
 */
package com.drasara.android.proto;

import java.io.IOException;

public final class SummaryProtos {

  public static final class Summary extends
      com.google.a.a.d_2 {

    // optional string text1 = 1;
    private java.lang.String text1_ = "";
    private boolean hasText1;

    // optional string text2 = 2;
    private java.lang.String text2_ = "";
    private boolean hasText2;

    // optional string text3 = 3;
    private java.lang.String text3_ = "";
    private boolean hasText3;

    // optional int32 number4 = 4;
    private int number4_ = 0;
    private boolean hasNumber4;

    @Override
    public final com.google.a.a.d_2 a(
        com.google.a.a.a_2 input)
        throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          default: {
            // A false result returns this early, keeping any fields already read.
            if (!input.a(tag)) {
              return this;
            }
            break;
          }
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
          case 26: {
            text3_ = input.e();
            hasText3 = true;
            break;
          }
          // Tag 32 is 4*8+0: wire type 0, unlike the string tags 10, 18 and 26, which end in type
          // 2.
          case 32: {
            number4_ = input.f();
            hasNumber4 = true;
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
      if (hasText3) {
        output.a(3, text3_);
      }
      if (hasNumber4) {
        output.a(4, number4_);
      }
    }

    private int cachedSize = -1;

    // Serialized size, computed once and cached.
    @Override
    public final int a() {
      // a(input) never resets cachedSize, so call a() only after all fields are set; a total of 0
      // is cached as well.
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
        if (hasText3) {
          size += com.google.a.a.b_2
            .b(3, text3_);
        }
        if (hasNumber4) {
          size += com.google.a.a.b_2
            .b(4, number4_);
        }
        cachedSize = size;
      }
      return cachedSize;
    }
  }
}
