/*
 * Packs one flag byte per entry: bit 7 marks deletion, bit 6 marks external storage, and the low
 * six bits hold the type code, 1 to 8.
 */
package com.melleria.sdk.kv;

interface DataType {

    byte DELETE_MASK   = (byte) (1 << 7);
    byte EXTERNAL_MASK = 1 << 6;
    byte TYPE_MASK     = EXTERNAL_MASK - 1;

    byte BOOLEAN    = 1;
    byte INT        = 2;
    byte FLOAT      = 3;
    byte LONG       = 4;
    byte DOUBLE     = 5;
    byte STRING     = 6;

    byte ARRAY = 7;
    byte OBJECT = 8;
}
