/*
 * Coroutine body with four cases chosen by caseIndex. Case 0 replays the wrapper's last AOD clock
 * info. Case 1 starts and then drops the engine's pending clock job. Case 2 starts a V_2. The last
 * case runs two guarded steps on a P2.d_2 under its lock and records each IOException in a flag.
 * create and invoke rebuild the instance per call, so each run uses a fresh object with the same
 * receiver.
 */
package wallpaper2;

import java.io.IOException;

import q8.V_2;
import q8.c0_2;

public final class WallpaperSuspendLambda extends Q6.i_2 implements X6.n_2 {
    /**
     * caseIndex picks the body and the receiver type: 0 is WallpaperEngineWrapper, 1 is
     * WonderLandEngine, 2 is V_2, and any other value is P2.d_2.
     */
    public final int caseIndex;
    public final Object receiver;

    public WallpaperSuspendLambda(Object receiver, O6.c_2 completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public final O6.c_2 create(Object value, O6.c_2 completion) {
        switch (caseIndex) {
            case 0:
                return new WallpaperSuspendLambda((WallpaperEngineWrapper) receiver, completion, 0);
            case 1:
                return new WallpaperSuspendLambda((WonderLandEngine) receiver, completion, 1);
            case 2:
                return new WallpaperSuspendLambda((V_2) receiver, completion, 2);
            default:
                return new WallpaperSuspendLambda((P2.d_2) receiver, completion, 3);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int caseIndex = this.caseIndex;
        q8.t_2 coroutineScope = (q8.t_2) scope;
        O6.c_2 continuation = (O6.c_2) completion;
        // Cases 0 to 2 discard the value of invokeSuspend and return K6.r_2.a. Only the default
        // case returns what invokeSuspend yields.
        switch (caseIndex) {
            case 0:
                {
                    WallpaperSuspendLambda suspendLambda = (WallpaperSuspendLambda) create(coroutineScope, continuation);
                    K6.r_2 result = K6.r_2.a;
                    suspendLambda.invokeSuspend(result);
                    return result;
                }
            case 1:
                {
                    WallpaperSuspendLambda suspendLambda = (WallpaperSuspendLambda) create(coroutineScope, continuation);
                    K6.r_2 result = K6.r_2.a;
                    suspendLambda.invokeSuspend(result);
                    return result;
                }
            case 2:
                {
                    WallpaperSuspendLambda suspendLambda = (WallpaperSuspendLambda) create(coroutineScope, continuation);
                    K6.r_2 result = K6.r_2.a;
                    suspendLambda.invokeSuspend(result);
                    return result;
                }
            default:
                return ((WallpaperSuspendLambda) create(coroutineScope, continuation)).invokeSuspend(K6.r_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0:
                {
                    P6.a_2 suspended = P6.a_2.COROUTINE_SUSPENDED;
                    Z6.a_2.a0(result);
                    WallpaperEngineWrapper wrapper = (WallpaperEngineWrapper) this.receiver;
                    // The stored info is resent with false and defaultDelay. Nothing happens if no
                    // info was ever stored.
                    AodClockInfo info = wrapper.lastAodClockInfo;
                    if (info != null) {
                        wrapper.onAodClockInfoChanged(info.x, info.y, info.width, info.height, false, wrapper.defaultDelay);
                    }
                    return K6.r_2.a;
                }
            case 1:
                {
                    P6.a_2 suspended = P6.a_2.COROUTINE_SUSPENDED;
                    Z6.a_2.a0(result);
                    WonderLandEngine engine = (WonderLandEngine) this.receiver;
                    c0_2 job = engine.aodClockJob;
                    // The job is started only when a() returns false. The field is cleared either
                    // way, so a later run of this case finds null.
                    if (job != null && !job.a()) {
                        job.start();
                    }
                    engine.aodClockJob = null;
                    return K6.r_2.a;
                }
            case 2:
                {
                    P6.a_2 suspended = P6.a_2.COROUTINE_SUSPENDED;
                    Z6.a_2.a0(result);
                    V_2 continuation = (V_2) this.receiver;
                    if (!continuation.a()) {
                        continuation.start();
                    }
                    return K6.r_2.a;
                }
            default:
                {
                    P6.a_2 suspended = P6.a_2.COROUTINE_SUSPENDED;
                    Z6.a_2.a0(result);
                    P2.d_2 loader = (P2.d_2) this.receiver;
                    // Holding the loader's lock keeps the field checks and both calls together
                    // against other code that locks the same object.
                    synchronized (loader) {
                        // The body does nothing unless w is true and x is false.
                        if (!loader.w || loader.x) {
                            return K6.r_2.a;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            loader.w();
                        } catch (IOException e) {
                            // A failure in w() is only recorded in y, and the t check below still
                            // runs.
                            loader.y = true;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            // A() runs only once t reaches 2000; for example, t = 1999 skips it.
                            if ((loader.t >= 2000 ? 1 : 0) != 0) {
                                loader.A();
                            }
                        } catch (IOException e) {
                            // A failure in A() sets z and replaces u with the result of H8.c_2.i.
                            loader.z = true;
                            loader.u = H8.c_2.i(new M8.f_2());
                        }
                    }
                    return K6.r_2.a;
                }
        }
    }
}
