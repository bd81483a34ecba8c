// Stand-in for the Flutter embedding's method channel, with a small tagged binary codec of its own.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MethodBridge {
    public final TaggedDelegate messenger;
    public final String name;

    public MethodBridge(TaggedDelegate messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls from Dart arrive as [method, arguments]; the reply is [value], [code, message, details], or empty. */
    public void setHandler(final CallHandler handler) {
        messenger.forwardChannelMessage(name, handler == null ? null : (message, reply) -> {
            List call = (List) decode(message);
            CallResult result = new CallResult() {
                @Override public void success(Object value) {
                    reply.reply(encode(ListUtils.listOf(value)));
                }

                @Override public void error(String code, String text, Object details) {
                    reply.reply(encode(ListUtils.listOf(new Object[]{code, text, details})));
                }

                @Override public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.handle(new ChannelCall((String) call.get(0), call.get(1)), result);
            } catch (RuntimeException e) {
                // Flutter's MethodChannel also logs the exception and adds its stack trace as a
                // fourth element of the error envelope; this stub sends only code, message and
                // null details.
                result.error("error", e.getMessage(), null);
            }
        });
    }

    /** Sends the call towards Dart; its reply is not read. */
    public void invokeMethod(String method, Object arguments) {
        messenger.forwardBinaryMessage(name, encode(ListUtils.listOf(new Object[]{method, arguments})), null);
    }

    // Codec: one tag byte, then the value. Maps and lists nest; byte[] stays byte[].
    public static ByteBuffer encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public static Object decode(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        // Reading a duplicate leaves the caller's buffer position where it was. Flutter's
        // StandardMessageCodec reads the buffer itself and rejects a message with bytes left over;
        // this stub never checks for them.
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        try {
            return read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    private static void write(DataOutputStream out, Object v) throws IOException {
        if (v == null) {
            out.writeByte(0);
        } else if (v instanceof Boolean) {
            out.writeByte((Boolean) v ? 1 : 2);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            out.writeByte(3);
            out.writeInt(((Number) v).intValue());
        } else if (v instanceof Long) {
            out.writeByte(4);
            out.writeLong((Long) v);
        } else if (v instanceof Double || v instanceof Float) {
            out.writeByte(5);
            out.writeDouble(((Number) v).doubleValue());
        } else if (v instanceof CharSequence) {
            out.writeByte(6);
            writeBytes(out, v.toString().getBytes(StandardCharsets.UTF_8));
        } else if (v instanceof byte[]) {
            out.writeByte(7);
            writeBytes(out, (byte[]) v);
        } else if (v instanceof List) {
            out.writeByte(8);
            out.writeInt(((List) v).size());
            for (Object item : (List) v) {
                write(out, item);
            }
        } else if (v instanceof Map) {
            out.writeByte(9);
            out.writeInt(((Map) v).size());
            for (Object e : ((Map) v).entrySet()) {
                write(out, ((Map.Entry) e).getKey());
                write(out, ((Map.Entry) e).getValue());
            }
        } else {
            // Flutter's StandardMessageCodec also encodes BigInteger and int, long, float and
            // double arrays; in this stub those throw here.
            throw new IllegalArgumentException("Unsupported value: " + v.getClass().getName());
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    private static Object read(DataInputStream in) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case 0: return null;
            case 1: return Boolean.TRUE;
            case 2: return Boolean.FALSE;
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readDouble();
            case 6: return new String(readBytes(in), StandardCharsets.UTF_8);
            case 7: return readBytes(in);
            case 8: {
                int n = in.readInt();
                List list = new ArrayList(n);
                for (int i = 0; i < n; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case 9: {
                int n = in.readInt();
                Map map = new LinkedHashMap();
                for (int i = 0; i < n; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            }
            default: throw new IOException("Unknown tag " + tag);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }
}
