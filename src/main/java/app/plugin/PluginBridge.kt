/*
 * Packs many unrelated roles into one class, and kind picks which role an instance plays. The
 * constructors set kind and put the matching object in target. Each method casts target to the
 * type its role needs, so a method called on an instance of another role fails with a
 * ClassCastException. The roles include a media-metadata Bundle builder, codec input queuing,
 * loader callbacks that update a media period, a content-provider query client, method-call
 * handlers, track-label formatting from Resources, and a compare-and-set state holder. The
 * companion keeps one lazily built instance of kind 19, whose target is a HashMap.
 */
package app.plugin

import A0.u_2

import C0.m_2

import C2.M_2
import C2.w_2

import D1.p_2

import F0.k_2

import I0.e_2
import I0.o_2

import M0.c0_2
import M0.f0_2
import M0.g0_2
import M0.p0_2

import Q0.i_2
import Q0.n_2

import Q3.y_2

import U.T_2
import U.V
import U.d0_2
import U.d_2

import U6.B_2

import V6.q_2

import X3.J_2

import android.content.ContentProviderClient
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import app.parts.R

import b0.g_2

import com.google.android.gms.common.api.internal.s_2
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.tasks.TaskCompletionSource

import io.flutter.plugin.common.r_2

import java.io.IOException
import java.io.Serializable
import java.io.StringWriter
import java.net.BindException
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import n0.U_2

import org.json.JSONException
import org.json.JSONObject

import q0.t_2

class PluginBridge : f0_2, p_2, F.a_2, k_2, i_2, c0_2, I5.c_2, r_2, s_2 {
    companion object {
        @Volatile
        var cachedInstance : PluginBridge? = null

        var instance : PluginBridge? = null

        /**
         * Builds a kind 19 instance on the first call, with a HashMap as target, and returns that
         * same object on every later call.
         */
        fun getLazyInstance() : PluginBridge {
            if (instance == null) { instance = PluginBridge(19) }
            return instance!!
        }
    }

    // What target holds depends on kind, which selects the role this instance plays.
    var target: Any? = null
    /**
     * Set once at construction. The methods i, g, z and onMethodCall branch on it, and the typed
     * constructors choose it themselves, for example 7 for a D2.m_2 target and 8 for a provider
     * client.
     */
    val kind: Int

    /**
     * Stores both values exactly as given, so the caller must pair a kind with a target of the
     * type that kind's methods cast to.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 19 gets a HashMap for putOrRemoveEntry, 26 an empty Bundle for the put methods, 20
        // a B_2 seeded with d0_2.b for updateState and getState, and 5 private-mode (0) shared
        // preferences. Kind 22 leaves target null, and every other kind gets a HashSet for
        // getSnapshot.
        when (kind) {
            19 -> target = HashMap<Any, Any>()
            22 -> {}
            26 -> target = Bundle()
            20 -> target = B_2(d0_2.b)
            5 -> {
                target = w_2.a().getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0)
            }
            else -> target = HashSet<Any>()
        }
    }

    /**
     * Only options is kept, and accept later passes it on as y_2. The client parameter is not
     * stored.
     */
    constructor (client: P3.a_2, options: y_2) {
        kind = 15
        target = options
    }

    /**
     * Same as the two-argument form below, with a null application id.
     */
    constructor (context: Context) {
        kind = 7
        target = D2.m_2(context, null)
    }

    constructor (context: Context, applicationId: String?) {
        kind = 7
        target = D2.m_2(context, applicationId)
    }

    constructor (resources: Resources) {
        kind = 6
        target = resources
    }

    constructor (source: X3.g0_2) {
        kind = 12
        target = J_2.o(source)
    }

    constructor (view: TextView) {
        kind = 27
        target = g_2(view)
    }

    /**
     * acquireUnstableContentProviderClient returns null when no provider matches the uri, which is
     * why b and close both check for null.
     */
    constructor (context: Context, uri: Uri) {
        kind = 8
        target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    /**
     * Bundle's copy constructor makes a shallow copy, so later puts change this Bundle and not the
     * metadata's own one.
     */
    constructor (metadata: MediaMetadataCompat) {
        kind = 26
        target = Bundle(metadata.a)
        android.support.v4.media.session.t_2.V(target as Bundle)
    }

    /**
     * A key listed in MediaMetadataCompat.d must be of type 1 or this throws. A key not listed
     * there is stored without any check. For example, a listed key of type 0 passed here throws.
     */
    fun putString(key: String, value: String?) {
        val keyTypes = MediaMetadataCompat.d

        val isListed = keyTypes.containsKey(key)
        val keyType = keyTypes.getOrDefault(key, null)
        if (isListed && keyType != 1) { throw IllegalArgumentException("The $key key cannot be used to put a String") }
        (target as Bundle).putCharSequence(key, value)
    }

    /**
     * Takes the value before the key. A listed key must be of type 0, and an unlisted key is
     * stored without any check.
     */
    fun putLong(value: Long, key: String) {
        val keyTypes = MediaMetadataCompat.d

        val isListed = keyTypes.containsKey(key)
        val keyType = keyTypes.getOrDefault(key, null)
        if (isListed && keyType != 0) { throw IllegalArgumentException("The $key key cannot be used to put a long") }
        (target as Bundle).putLong(key, value)
    }

    /**
     * A listed key must be of type 2, and a null bitmap is stored as a null parcelable.
     */
    fun putBitmap(key: String, value: Bitmap?) {
        val keyTypes = MediaMetadataCompat.d

        val isListed = keyTypes.containsKey(key)
        val keyType = keyTypes.getOrDefault(key, null)
        if (isListed && keyType != 2) { throw IllegalArgumentException("The $key key cannot be used to put a Bitmap") }
        (target as Bundle).putParcelable(key, value)
    }

    /**
     * Passing null removes the key and a non-null value replaces any old one, so the map never
     * holds a null value from this method.
     */
    fun putOrRemoveEntry(key: String, value: T5.b_2?) {
        if (value == null) {
           (target as HashMap<String, T5.b_2?>).remove(key)
        } else {
            (target as HashMap<String, T5.b_2?>).put(key, value)
        }
    }

    /**
     * Always queues from offset 0. Target must be a MediaCodec, which only the generic constructor
     * can supply.
     */
    override fun e(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * info.i must hold a MediaCodec.CryptoInfo, or the cast throws before anything is queued.
     */
    override fun a(index: Int, info: androidx.work.b_2, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueSecureInputBuffer(index, 0,info.i as MediaCodec.CryptoInfo, presentationTimeUs, flags)
    }

    override fun flush() {}

    override fun c(params: Bundle?) {
        (target as MediaCodec).setParameters(params)
    }

    /**
     * Only kind 11 does anything, and it only casts loadable, which throws if it is not an e_2.
     */
    override fun i(loadable: Q0.k_2, elapsedMs: Long, durationMs: Long, released: Boolean) { when (kind) {
            11 -> loadable as e_2
        } }

    /**
     * For kind 11, when mediaPeriod.q() is non-zero it finds the wrapper whose a.b is this very
     * loadable (by identity), calls its a() once, and sets d.D to 1. Otherwise, if K is false, it
     * calls I0.r_2.y.
     */
    override fun g(loadable: Q0.k_2, elapsedMs: Long, durationMs: Long) { when (kind) {
        11 -> {
            val rtpLoadable = loadable as e_2
            val mediaPeriod = target as I0.r_2
            if (mediaPeriod.q() != 0L) {
                for (entry in mediaPeriod.e) {
                    val loaderWrapper = entry as I0.q_2
                    if (loaderWrapper.a.b === rtpLoadable) { loaderWrapper.a(); break }
                }
                mediaPeriod.d.D = 1
            } else if (!mediaPeriod.K) {
                I0.r_2.y(mediaPeriod)
            }
        }
        else -> {
            // Reads the flag while holding the lock on R0.a_2.b. If the flag is unset, the
            // callback's a.y gets an IOException wrapping a ConcurrentModificationException, and
            // otherwise b() is called.
            val sntpCallback = target as z0.d_2
            val initialized = synchronized (R0.a_2.b) { R0.a_2.c }
            if (!initialized) { sntpCallback.a.y(IOException(ConcurrentModificationException())) } else { sntpCallback.b() } } }

    }

    override fun shutdown() {}

    override fun p(source: g0_2) {
        val sampleStream = source as C0.s_2
        val mediaPeriod = target as m_2
        // The sample stream is only cast. The period itself is handed to F.p.
        mediaPeriod.F.p(mediaPeriod)
    }

    /**
     * For kind 11, while H is false the error is stored in z. Once H is true, a BindException
     * cause returns n_2.d while J is 0, 1 or 2, and at J of 3 it falls through to n_2.e without
     * setting A. Any other error is wrapped with the loadable's uri text into A. Every other path
     * returns n_2.e.
     */
    override fun z(loadable: Q0.k_2, elapsedMs: Long, durationMs: Long, error: IOException, errorCount: Int): B1.f_2 {return when (kind) {
        11 -> {
            val rtpLoadable = loadable as e_2
            val mediaPeriod = target as I0.r_2
            if (!mediaPeriod.H) { mediaPeriod.z = error }
            else if (error.cause is BindException) { if (mediaPeriod.J++ < 3) return n_2.d }
            else { mediaPeriod.A = B0.d_2(rtpLoadable.b.b.toString(), error) }
            n_2.e
        }
        else -> { (target as z0.d_2).a.y(error); n_2.e }
    } }

    override fun start() {}
    override fun t() {
        val mediaPeriod = target as I0.r_2
        // The work runs later, when mediaPeriod.b processes the posted o_2, and not inside this
        // call.
        mediaPeriod.b.post(o_2(mediaPeriod, 1))
    }
    /**
     * With no client it returns null. The selection is fixed to "query = ?", so selectionArgs
     * should hold exactly one value. The uri must not be null because of the !! cast. A
     * RemoteException is logged and turned into null.
     */
    override fun b(uri: Uri?, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = target as ContentProviderClient?
        if (client == null) { return null }
        try { return client.query(uri!!, projection, "query = ?", selectionArgs, null, null) }
        catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            return null
        }
    }
    /**
     * Wraps the task source in P3.b_2 so the service call can complete it, and passes along the
     * options stored by the (client, options) constructor.
     */
    override fun accept(o: Any?, o1: Any?) {
        val client = o as zzp
        val source = o1 as TaskCompletionSource<*>

        val callback = P3.b_2(source)
        (client.service as zzs).zzc(callback, target as y_2)
    }
    override fun d(value: Serializable?) {
        (target as io.flutter.plugin.common.s_2).a(value)
    }
    /**
     * Replies with the error code "sqlite_error", passing details before the message as the
     * receiver's b expects.
     */
    override fun h(message: String, details: java.util.HashMap<*, *>?) {
        (target as io.flutter.plugin.common.s_2).b(details, "sqlite_error", message)
    }
    override fun f() {
    }

    /**
     * Releases the client only when it is non-null. A non-null target of another type fails the
     * cast.
     */
    override fun close() {
        if (target != null) {
            (target as ContentProviderClient).release()
        }
    }

    /**
     * G counts the callers still pending, and only the call that brings it to zero builds the
     * track list. The first pass adds up the group counts of all streams. The second copies each
     * group in stream order into one flat array. For example, streams with 2 and 3 groups give 5
     * slots, and j runs 0 to 4 across both.
     */
    fun completeInit() {
        val mediaPeriod = target as m_2
        mediaPeriod.G--
        if (mediaPeriod.G > 0) { return }
        var i = 0
        for (sampleStream in mediaPeriod.I) { sampleStream.a(); i += sampleStream.X.a }
        val outputList = arrayOfNulls<U_2>(i)
        var j = 0
        for (sampleStream in mediaPeriod.I) {
            sampleStream.a()
            var groupIndex = 0
            val groupCount = sampleStream.X.a
            while (groupIndex < groupCount) { sampleStream.a(); outputList[j] = sampleStream.X.a(groupIndex); groupIndex++; j++ }
        }
        // Publishes the result in H before telling F, so F.n sees the finished array.
        mediaPeriod.H = p0_2(outputList)
        mediaPeriod.F.n(mediaPeriod)
    }

    /**
     * An I0.t_2 error while K is false calls y on the period. Every other error, including null,
     * is stored in A and replaces the previous one.
     */
    fun setPlaybackError(error: B0.d_2?) {
        if (error is I0.t_2 && !(target as I0.r_2).K) {
            I0.r_2.y(target as I0.r_2)
        } else {
            (target as I0.r_2).A = error
        }
    }

    // Retries the compare-and-set until the state is replaced without interference.
    fun updateState(passedState: U.c0_2) {
        val stateFlow = target as B_2
        // The sentinel q_2.a reads as null, and a null state matches no branch, so it throws
        // D3.b_2. V or d0_2.b is replaced outright. With d_2 the passed state wins only if its a
        // is strictly greater: current 2 against passed 3 takes passed, while passed 2 keeps
        // current. T_2 is never replaced.
        while (true) {
            val current = B_2.e.get(stateFlow)
            val currentState: U.c0_2? = (if (current === q_2.a) null else current) as U.c0_2?
            val newState: U.c0_2
            if (currentState is V) {
                newState = passedState
            } else if (currentState == d0_2.b) {
                newState = passedState
            } else if (currentState is d_2) {
                val currentMaxStage = currentState.a
                newState = if (passedState.a > currentMaxStage) passedState else currentState
            } else if (currentState is T_2) {
                newState = currentState
            } else {
                throw D3.b_2()
            }
            // A failed e call means another writer changed the value after it was read, so the
            // loop reads it again and recomputes.
            if (stateFlow.e(current, newState)) {
                return
            }
        }
    }

    /**
     * Stores the IOException in z, with a cause only when one is given.
     */
    fun setLoadError(msg: String, cause: IOException?) {
        (target as I0.r_2).z = if (cause == null) IOException(msg) else IOException(msg, cause)}

    private fun ignoreEvent(loadable: Q0.k_2, elapsedMs: Long, durationMs: Long, released: Boolean) {}

    /**
     * Builds the writer from the four option fields of target. An IOException is swallowed, so the
     * text written up to that point, possibly empty, is returned.
     */
    fun toJsonString(json: Any?): String {
        val sw = StringWriter()
        try {
            val options = (target as S4.d_2)
            val jsonWriter = S4.e_2(sw, options.a, options.b, options.c, options.d)
            jsonWriter.h(json)
            jsonWriter.j()
            jsonWriter.b.flush()
        } catch (_: IOException) {}
        return sw.toString()
    }

    fun logEvent(eventName: String, parameters: Bundle?) {
        // When M_2.c() is false the event is dropped with no error.
        if (M_2.c()) {
            (target as D2.m_2).f(eventName, parameters)
        }
    }

    /**
     * Reads without a loop or lock, and maps the sentinel q_2.a to null, as updateState does.
     */
    fun getState(): U.c0_2? {
        val stateFlow = target as B_2
        val nullSymbol = q_2.a
        val current = B_2.e.get(stateFlow)
        return (if (current === nullSymbol) null else current) as U.c0_2?
    }

    /**
     * Bit 2 gives alternate, 4 supplementary, 8 commentary, and either bit of 1088 (64 or 1024)
     * gives closed captions. For example, flags 6 set label to the alternate text, then join it
     * with the supplementary text through item_list.
     */
    fun buildFlagsLabel(trackInformation: n0.p_2): String {
        var label = ""
        val trackFlags = trackInformation.f
        val resources: Resources = target as Resources
        if (trackFlags.and(2) != 0) { label = resources.getString(R.string.track_role_alternate) }
        if (trackFlags.and(4) != 0) { label = joinNonEmpty(label, resources.getString(R.string.track_role_supplementary)) }
        if (trackFlags.and(8) != 0) { label = joinNonEmpty(label, resources.getString(R.string.track_role_commentary)) }
        return if (trackFlags.and(1088) != 0) { joinNonEmpty(label, resources.getString(R.string.track_role_closed_captions)) } else label
    }

    /**
     * Skips an empty code and "und". It capitalizes the first code point of the display name in
     * the display locale, and offsetByCodePoints keeps surrogate pairs whole. If both the language
     * and the flags give nothing, it falls back to format.b, or to "" when that is empty too.
     */
    fun getLanguageName(format: n0.p_2): String {
        var label = ""
        val languageCode = format.d
        if (!TextUtils.isEmpty(languageCode) && "und" != languageCode) {
            val loc =
                if (t_2.a >= 21) { Locale.forLanguageTag(languageCode) } else { Locale(languageCode) }

            val defloc = if (t_2.a >= 24) {
                Locale.getDefault(Locale.Category.DISPLAY) } else { Locale.getDefault() }

            label = loc.getDisplayName(defloc)
            if (!TextUtils.isEmpty(label)) {
                try {
                    val offset = label.offsetByCodePoints(0, 1)
                    label = label.substring(0, offset).uppercase(defloc) + label.substring(offset)
                } catch (e: IndexOutOfBoundsException) {}
            }
        }
        val joined = joinNonEmpty(label, buildFlagsLabel(format))
        if (TextUtils.isEmpty(joined)) { return if (!TextUtils.isEmpty(format.b)) format.b else "" }

        return joined
    }

    /**
     * Empty strings are skipped. The first non-empty value is taken as it is, and each later one
     * is combined with the text so far through item_list. For example, ("", "A", "B") becomes
     * item_list("A", "B"), and a third value nests that result.
     */
    fun joinNonEmpty(vararg values: String): String {
        var str = ""
        for (value in values) {
            if (value.isNotEmpty()) {
                if (TextUtils.isEmpty(str)) { str = value } else {
                    str = (target as Resources).getString(
                        R.string.item_list,
                        str, value
                    )
                }
            }
        }
        return str
    }

    /**
     * Puts the elements from target's f() and a new X3.c0_2 into a new X3.d0_2.
     */
    fun buildResult(): X3.d0_2 {
        val trackElements =
            (target as X3.r_2).f()
        val trackGroupArrayElement = X3.c0_2()
        val trackSelectionResult = X3.d0_2()
        if (!trackElements.isEmpty()) { throw IllegalArgumentException() }
        trackSelectionResult.d = trackElements
        trackSelectionResult.f = trackGroupArrayElement
        return trackSelectionResult
    }

    override fun onMethodCall(call: io.flutter.plugin.common.p_2, result: io.flutter.plugin.common.s_2) {
        when (kind) {
            // For kind 14, "check" replies with the transports from G(), and any other method goes
            // to c(). Kind 28 only casts target and sends no reply.
            14 -> { if ("check" == call.a) {
                val transports = (target as u_2).G()
                (result as io.flutter.plugin.common.q_2).a(transports) }
                else { (result as io.flutter.plugin.common.q_2).c() } }
            28 ->  { target as U0.q_2 }
            else -> {
                val handler = target as o2.c_2
                val localizationHandler = handler.b as b6.d_2?
                if (localizationHandler != null) {
                    when (call.a) {
                        "Localization.getStringResource" -> {
                            val json = call.b as JSONObject
                            try {
                                val key = json.getString("key")
                                var locale : String? = null
                                if (json.has("locale")) { locale = json.getString("locale") }
                                (result as io.flutter.plugin.common.q_2).a(localizationHandler.y(key, locale))
                            } catch (e: JSONException) {
                                (result as io.flutter.plugin.common.q_2).b(null, "error", e.message)
                            }
                        }
                        else -> {
                            (result as io.flutter.plugin.common.q_2).c()
                        }
                    } } } } }

    /**
     * Holds the set's lock only while wrapping it. The returned unmodifiable view still reflects
     * later changes, and reads through it are not made under that lock.
     */
    fun getSnapshot(): Set<*> {
        synchronized((target as HashSet<*>)) { return Collections.unmodifiableSet((target as HashSet<*>)) } }
}
