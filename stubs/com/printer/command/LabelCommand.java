// Stand-in for the label printer SDK's com.printer.command.LabelCommand (not served): builds a TSPL command buffer.
package com.printer.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {

    public enum DIRECTION { FORWARD(0), BACKWARD(1); final int value; DIRECTION(int v) { value = v; } }

    public enum MIRROR { NORMAL(0), MIRROR(1); final int value; MIRROR(int v) { value = v; } }

    public enum RESPONSE_MODE { ON, OFF, BATCH }

    public enum EEC { LEVEL_L, LEVEL_M, LEVEL_Q, LEVEL_H }

    public enum ROTATION { ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270); final int value; ROTATION(int v) { value = v; } }

    public enum FONTTYPE { SIMPLIFIED_CHINESE("TSS24.BF2"); final String value; FONTTYPE(String v) { value = v; } }

    public enum FONTMUL { MUL_1(1), MUL_2(2), MUL_3(3); final int value; FONTMUL(int v) { value = v; } }

    private final Vector<Byte> command = new Vector<>();

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(Charset.forName("GB18030"))) {
            command.add(b);
        }
    }

    // SIZE width mm,height mm
    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    // GAP gap mm,0 mm
    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        add("SET RESPONSE " + mode.name());
    }

    public void addShift(int shift) {
        add("SHIFT " + shift);
    }

    public void addCls() {
        add("CLS");
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String content) {
        add("QRCODE " + x + "," + y + "," + level.name().substring(6) + "," + cellWidth + ",A," + rotation.value + ",\"" + content + "\"");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xMul.value + "," + yMul.value + ",\"" + text + "\"");
    }

    // PRINT sets,copies
    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
