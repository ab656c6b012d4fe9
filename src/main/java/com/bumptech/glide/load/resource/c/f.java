/*
 * Loads the frames of an animated image one at a time and hands each one to a callback at the time
 * it is due. a() marks loading as running, and e() starts a single request through the builder f_3
 * with a fresh key d and a target a. That target remembers the frame index and the uptime at which
 * the frame is due. When the bitmap arrives, the target posts itself to the handler, whose
 * callback c calls a(target): the frame becomes current, the callback is notified, the previous
 * frame is released and the next load begins. b() pauses this chain and c() ends it.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.c_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.security.MessageDigest;
import java.util.UUID;

class f {


    /**
     * Delivers due frames (what 1) and frame releases (what 2).
     */
    private final Handler c;
    private final b a_4;
    private final com.bumptech.glide.b.a b;
    private c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f_3;
    /**
     * True between a() and b() or c(); while false, e() starts no load.
     */
    private boolean d = false;
    /**
     * Target holding the frame on show; null before the first frame and after c().
     */
    private a g;
    /**
     * Set by c() and cleared by a(); while it is set, arriving frames are released instead of
     * shown.
     */
    private boolean h;
    /**
     * True while a frame request is in flight, so e() never starts a second one at the same time.
     */
    private boolean e = false;

    /**
     * Gets the index of each frame as it becomes current, on the handler's thread.
     */
    public interface b {
        void b(int index);
    }

    public f(Context context, b callback, com.bumptech.glide.b.a gifDecoder, int width, int height) {
        this(callback, gifDecoder, null,
                a(context, gifDecoder, width, height, e_2.a(context).a()));
    }

    /**
     * A null handler is replaced by one on the main looper with callback c, so frame delivery and
     * the callback run on the main thread.
     */
    f(b callback, com.bumptech.glide.b.a gifDecoder, Handler handler,
                c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> requestBuilder) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new c());
        }
        this.a_4 = callback;
        this.b = gifDecoder;
        this.c = handler;
        this.f_3 = requestBuilder;
    }

    /**
     * Builds the request chain used for every frame from decoder g, transform h over the bitmap
     * pool and sourceEncoder, with DiskCacheStrategy.NONE and the given width and height.
     */
    private static c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(Context context,
                                                                                          com.bumptech.glide.b.a gifDecoder, int width, int height, com.bumptech.glide.load.engine.a.c bitmapPool) {
        h transform = new h(bitmapPool);
        g decoder = new g();
        a_2 sourceEncoder =  com.bumptech.glide.load.resource.a_2.b();
        return e_2.b(context).a(decoder, com.bumptech.glide.b.a.class).a(gifDecoder).a(Bitmap.class).b(sourceEncoder).b(transform).b(true).b(DiskCacheStrategy.NONE)
                .b(width, height);
    }

    private void e() {
        // Nothing to start when not running or when a load is already in flight.
        if (!d || e) {
            return;
        }
        e = true;
        b.a();
        // The uptime clock is used because the target passes this value to
        // Handler.sendMessageAtTime, which uses that base. For example, uptime 5000 plus 100 from
        // b.b() makes the frame due at 5100.
        long targetTime = SystemClock.uptimeMillis() + b.b();
        a target = new a(c, b.d(), targetTime);
        f_3
                .b(new d())
                .b(target);
    }

    public void a() {
        if (d) {
            return;
        }
        d = true;
        h = false;
        e();
    }

    /**
     * The builder returned by c(transformation) replaces f_3, so only loads started after this
     * call use it.
     */
    public void a(com.bumptech.glide.load.f<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        f_3 = f_3.c(transformation);
    }

    void a(a target) {
        // After c(), a late frame is released at once and no further load is started.
        if (h) {
            c.obtainMessage(2, target).sendToTarget();
            return;
        }

        a previous = g;
        g = target;
        a_4.b(target.b);
        if (previous != null) {
            // Release goes through a message, so the old frame is handed off on a later handler
            // pass, after the callback has returned.
            c.obtainMessage(2, previous).sendToTarget();
        }
        // The in-flight flag is cleared first so e() can start the next frame; if b() was called,
        // e() stops there.
        e = false;
        e();
    }

    /**
     * Only blocks new loads; a frame already in flight is still shown when it arrives.
     */
    public void b() {
        d = false;
    }

    public void c() {
        b();
        if (g != null) {
            e_2.a(g);
            g = null;
        }
        h = true;
    }

    public Bitmap d() {
        return g != null ? g.a() : null;
    }


    static class a extends com.bumptech.glide.request.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;

        private Bitmap d;

        public a(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap a() {
            return d;
        }

        @Override
        public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> glideAnimation) {
            // Stored before posting, so d() can return it once a(target) makes this target
            // current.
            this.d = resource;
            Message msg = a.obtainMessage(1, this);
            // If the load finished after time c, the message runs as soon as the queue allows.
            a.sendMessageAtTime(msg, c);
        }
    }

    private class c implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                f.a target = (f.a) msg.obj;
                a(target);
                return true;
            } else if (msg.what == 2) {
                e_2.a((f.a) msg.obj);
                return false;
            }
            return false;
        }
    }

    /** A key class that effectively guarantees we always miss the memory cache for frames. */
    static class d implements b_2 {
        /**
         * Random for each instance; equals and hashCode depend only on this value.
         */
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public void a(MessageDigest messageDigest) {
            // Any attempt to hash this key into a digest throws.
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                d other = (d) o;
                return other.a.equals(a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }
    }
}
