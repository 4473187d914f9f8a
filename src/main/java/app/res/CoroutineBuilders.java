/*
 * Starts coroutines from a scope or runs a block under a changed context. launch and async merge
 * the scope's context with the given one via p50.k, pick a lazy or an eager coroutine object from
 * the start mode and start it with i1; their WithDefaults variants fill in omitted arguments from
 * a bit mask. runInContext chooses how to run the block by comparing the merged context with the
 * caller's.
 */
package app.res;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;

abstract class CoroutineBuilders {
    public static final db0 launch(a60 scope, kotlin.coroutines.d context, CoroutineStart start, lz0 block) {
        kotlin.coroutines.d newContext = p50.k(scope, context);
        eb0 coroutine;
        if (start.isLazy()) {
            coroutine = new zg1(newContext, block);
        } else {
            coroutine = new eb0(newContext, true);
        }
        coroutine.i1(start, coroutine, block);
        return coroutine;
    }

    public static db0 launchWithDefaults(a60 scope, kotlin.coroutines.d context, CoroutineStart start, lz0 block, int mask, Object obj) {
        // Bit 1 of mask replaces context with EmptyCoroutineContext and bit 2 replaces start with
        // CoroutineStart.DEFAULT; mask 3 replaces both, and mask 0 keeps the arguments as given.
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return on.a(scope, context, start, block);
    }

    public static final kotlinx.coroutines.q async(a60 scope, kotlin.coroutines.d context, CoroutineStart start, lz0 block) {
        kotlin.coroutines.d newContext = p50.k(scope, context);
        kotlinx.coroutines.a deferredCoroutine;
        if (start.isLazy()) {
            deferredCoroutine = new bk1(newContext, block);
        } else {
            deferredCoroutine = new ib3(newContext, true);
        }
        deferredCoroutine.i1(start, deferredCoroutine, block);
        return deferredCoroutine;
    }

    public static kotlinx.coroutines.q asyncWithDefaults(a60 scope, kotlin.coroutines.d context, CoroutineStart start, lz0 block, int mask, Object obj) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return on.c(scope, context, start, block);
    }

    public static final Object runInContext(kotlin.coroutines.d context, lz0 block, p40 continuation) {
        kotlin.coroutines.d oldContext = continuation.getContext();
        kotlin.coroutines.d newContext = p50.j(oldContext, context);
        kotlinx.coroutines.s.i(newContext);
        Object result;
        // An unchanged context lets the block run in a px2 tied to the caller's continuation
        // without switching.
        if (newContext == oldContext) {
            px2 coroutine = new px2(newContext, continuation);
            result = nx3.d(coroutine, coroutine, block);
        } else {
            kotlin.coroutines.c.b key = kotlin.coroutines.c.n;
            // When the element under kotlin.coroutines.c.n differs between the two contexts, the
            // block is started in a separate coroutine and k1 supplies its result.
            if (!ea1.b(newContext.get(key), oldContext.get(key))) {
                kotlinx.coroutines.i coroutine2 = new kotlinx.coroutines.i(newContext, continuation);
                qp.c(block, coroutine2, coroutine2);
                result = coroutine2.k1();
            } else {
                mx3 coroutine3 = new mx3(newContext, continuation);
                kotlin.coroutines.d coroutineContext = coroutine3.getContext();
                // Whatever ro3.i changes is put back by ro3.f in the finally block, even if the
                // block throws.
                Object oldValues = ro3.i(coroutineContext, null);
                try {
                    result = nx3.d(coroutine3, coroutine3, block);
                } finally {
                    ro3.f(coroutineContext, oldValues);
                }
            }
        }
        if (result == kotlin.coroutines.intrinsics.a.f()) {
            k90.c(continuation);
        }
        return result;
    }
}
