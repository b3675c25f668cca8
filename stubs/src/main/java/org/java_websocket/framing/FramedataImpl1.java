// Stand-in for org.java_websocket.framing.FramedataImpl1 of the obfuscated Java-WebSocket fork used
// by the evbeza home-control library (not served): a frame, also used to join the fragments of one
// message. Appending to a builder whose message is already complete starts the next message, so
// one builder can be reused message after message. The payload buffer's array is exactly the
// payload.
package org.java_websocket.framing;

import java.nio.ByteBuffer;

public class FramedataImpl1 implements FrameBuilder {

    private Opcode opcode;
    private boolean fin;
    private ByteBuffer payload = ByteBuffer.allocate(0);

    public FramedataImpl1() {
    }

    public FramedataImpl1(Opcode opcode, boolean fin, byte[] payload) {
        this.opcode = opcode;
        this.fin = fin;
        this.payload = ByteBuffer.wrap(payload);
    }

    @Override
    public boolean d() {
        return fin;
    }

    @Override
    public Opcode getOpcode() {
        return opcode;
    }

    @Override
    public ByteBuffer getPayloadData() {
        return payload;
    }

    @Override
    public void append(Framedata nextFrame) {
        ByteBuffer next = nextFrame.getPayloadData().duplicate();
        next.rewind();
        if (opcode == null || fin) {
            // a new message: its first frame names the kind of data
            opcode = nextFrame.getOpcode();
            byte[] bytes = new byte[next.remaining()];
            next.get(bytes);
            payload = ByteBuffer.wrap(bytes);
        } else {
            byte[] joined = new byte[payload.capacity() + next.remaining()];
            System.arraycopy(payload.array(), 0, joined, 0, payload.capacity());
            next.get(joined, payload.capacity(), next.remaining());
            payload = ByteBuffer.wrap(joined);
        }
        fin = nextFrame.d();
    }
}
