/*
 * Parses a nine-patch chunk, passes its padding and stretch divisions through
 * ChatSystemUtils.ui2px, and writes the converted values back into a copy of the bytes. When isRtl
 * is set, it also mirrors the horizontal divisions against width. deserialize does this work, and
 * both static helpers call it. Padding goes into the static mPaddings rect, which each call that
 * passes the header checks overwrites, so getPaddingRect hands back that shared instance rather
 * than a new one.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils.image;

import android.graphics.Rect;

import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    /**
     * Shared by all calls; it holds the padding of the last chunk that got past the header checks.
     */
    public static Rect mPaddings = new Rect();
    /**
     * 左右可伸缩的
     */
    public int[] mDivX;
    /**
     * 上下可伸缩的
     */
    public int[] mDivY;
    /**
     * 显示是被着色的范围
     */
    public int[] mColor;
    public byte[] mData;

    /*  Division counts must be non-zero and even.
     */
    private static void checkDivCount(int length) {
        // A count of zero or any odd count throws, which makes deserialize return null.
        if (length == 0 || (length & 0x01) != 0) {
            throw new IllegalStateException("invalid nine-patch: " + length);
        }
    }

    public static Rect getPaddingRect(boolean isRtl, int width, byte[] chunk) {
        NinePatchChunk ninePatchChunk = deserialize(isRtl, width, chunk);
        if (ninePatchChunk == null) {
            return new Rect();
        }
        return mPaddings;
    }

    public static byte[] getFlipNinePatchChunk(boolean isRtl, int width, byte[] chunk) {
        NinePatchChunk ninePatchChunk = deserialize(isRtl, width, chunk);
        return ninePatchChunk.mData;
    }

    public static NinePatchChunk deserialize(boolean isRtl, int width, byte[] data) {
        NinePatchChunk chunk = new NinePatchChunk();
        // mData is the copy that gets patched; data itself is only read.
        chunk.mData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            chunk.mData[i] = data[i];
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        // A zero first byte ends parsing with null before any field or padding is touched.
        if (buffer.get() == 0) {
            return null;
        }
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];
        try {
            checkDivCount(chunk.mDivX.length);
            checkDivCount(chunk.mDivY.length);
        } catch (Exception e) {
            return null;
        }

        // skip two unused ints
        buffer.getInt();
        buffer.getInt();
        // read padding
        int paddingLeft = ChatSystemUtils.ui2px(buffer.getInt());
        // Padding left was read from bytes 12 to 15, and updateByte writes from start + 1, so 11
        // targets those same bytes; 15, 19 and 23 follow the same pattern.
        updateByte(11, paddingLeft, chunk.mData);

        int paddingRight = ChatSystemUtils.ui2px(buffer.getInt());
        updateByte(15, paddingRight, chunk.mData);

        if (isRtl) {
            mPaddings.right = paddingLeft;
            mPaddings.left = paddingRight;
        } else {
            mPaddings.left = paddingLeft;
            mPaddings.right = paddingRight;
        }
        int paddingTop = ChatSystemUtils.ui2px(buffer.getInt());
        mPaddings.top = paddingTop;
        updateByte(19, paddingTop, chunk.mData);

        int paddingBottom = ChatSystemUtils.ui2px(buffer.getInt());
        mPaddings.bottom = paddingBottom;
        updateByte(23, paddingBottom, chunk.mData);

        // skip 4 bytes
        buffer.getInt();
        // updateByte writes from start + 1, so 31 addresses the first div entry after the header
        int byteSum = 31;
        // Leaves byteSum at 31 plus four per X division, the slot just before the first Y
        // division.
        for (int i = 0; i < chunk.mDivX.length; i++) {
            byteSum += 4;
        }
        for (int i = 0; i < chunk.mDivX.length; i++) {
            int x = ChatSystemUtils.ui2px(buffer.getInt());
            // In RTL each offset becomes width - x and is stored at the mirrored index, so
            // ascending input stays ascending; with width 100 and divisions 10 and 20, this gives
            // 80 and 90.
            int index =  chunk.mDivX.length - i - 1;
            if (isRtl) {
                chunk.mDivX[index] = width - x;
                updateByte(byteSum - (chunk.mDivX.length - index) * 4, width - x, chunk.mData);
            } else {
                chunk.mDivX[i] = x;
                updateByte(byteSum - (chunk.mDivX.length - i) * 4, x, chunk.mData);
            }
        }
        for (int i = 0; i < chunk.mDivY.length; i++) {
            int y = ChatSystemUtils.ui2px(buffer.getInt());
            chunk.mDivY[i] = y;
            updateByte(byteSum, y, chunk.mData);
            byteSum += 4;
        }
        // Colors are only read, so mData keeps their original bytes.
        for (int i = 0; i < chunk.mColor.length; i++) {
            chunk.mColor[i] = buffer.getInt();
        }
        return chunk;
    }

    private static void updateByte(int start, int y, byte[] data) {
        byte[] yByte = intToByte(y);
        for (int j = 0; j < 4; j++) {
            data[start + j + 1] = yByte[j];
        }
    }

    /**
     * Splits the int into four bytes, lowest byte first.
     */
    private static byte[] intToByte(int i) {
        byte[] b = new byte[]{
                (byte) (i & 0xFF),
                (byte) ((i >> 8) & 0xFF),
                (byte) ((i >> 16) & 0xFF),
                (byte) ((i >> 24) & 0xFF)
        };
        return b;
    }
}
