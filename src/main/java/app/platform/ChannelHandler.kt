/*
 * Each instance takes one role from the integer type, which is fixed by the constructor, and keeps
 * that role's working objects in the two untyped slots attribute and secondAttribute. Each
 * constructor fills the slots for one role, and that role's methods cast the slots back, so a
 * method only works on an instance built by the matching constructor. The companion object
 * converts platform-channel JSON and argument maps into orientation codes, overlay lists, UI
 * modes, chrome styles and Bundles, and builds the looping and volume holders. The instance
 * methods cover a preference query and insert, a program-table section reader, an intent
 * method-call handler, a crash-report continuation and fragment lifecycle dispatch.
 */
package app.platform

import sections.ProgramMapReader
import sections.SectionPayloadReader
import sections.SectionReader
import sections.StreamExtractor
import sections.TrackIdGenerator

import workstate.OperationState

import systemchrome.SystemChromeStyle

import chunks.SampleQueue

import tracks.BitReader
import tracks.DiscardingTrackOutput
import tracks.ExtractorOutputSink
import tracks.TrackOutput

import immutable.CopySource
import immutable.ImmutableLists

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.LongSparseArray
import android.util.SparseIntArray
import android.view.View

import androidx.cardview.widget.CardView
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.u_2
import androidx.work.w_2
import androidx.work.x_2

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import fragments.Fragment
import fragments.FragmentManager
import fragments.HostOwner

import datastore.ContextDatastore

import parsing.UriParser
import support.GuardedStore
import support.StoreListener
import dependencies.DependencyProvider
import transport.TransportProvider
import enums.EnumValues
import strings.TextUtil
import platformchannel.PlatformMessageHandler
import platformchannel.SentConfiguration
import platformchannel.SystemUiOverlay
import roomquery.BoundQuery
import dbutil.DatabaseQueries
import futures.ResultFuture
import media.ByteReader
import media.MediaLog
import media.TimestampShift
import datasource.DataSourceStream
import offline.FilterableManifest
import injection.InstanceFactory
import execution.ExecutionContext
import contexts.ContextHolder
import scheduling.SchedulerConfigProvider
import scheduling.WorkScheduler
import crashsettings.AppSettings
import crashreports.CrashUploadTask
import crashreports.ReportController
import crashsend.ReportSender
import crashexec.WorkerQueue
import googleapi.ApiAvailability
import selection.SelectionTarget
import engine.MessageDispatcher
import widgets.EmojiEditText
import emoji.EmojiEditableFactory
import emoji.EmojiTextWatcher

import java.io.IOException
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holder whose two slots, [attribute] and [secondAttribute], are used according to [type].
 */
class ChannelHandler : SectionPayloadReader, SuccessContinuation<Any?, Any?>, UriParser<Any?>,
    io.flutter.plugin.common.r_2, StoreListener, io.flutter.plugin.common.d_2<Any?>, x_2,
    DependencyProvider<Any?>, TransportProvider<Any?> {
    companion object {
        /**
         * Mutable static slot. Nothing in this class assigns it, so whatever code sets it decides
         * its lifetime.
         */
        @JvmField
        var sharedInstance : ChannelHandler? = null

        /**
         * Returns whether [value] is an ArrayList whose non-null elements are all instances of
         * [elementClass].
         */
        @JvmStatic
        fun isListOf(elementClass: Class<*>, value: Any?): Boolean {
            // Only an ArrayList qualifies, so any other List, an array or null returns false.
            if (value !is ArrayList<*>) return false
            for (element in value) {
                // Null elements are skipped, so an empty list or a list holding only nulls matches
                // every elementClass. For example, an empty ArrayList passes the Boolean check,
                // which toArrayBundle tries first.
                if (element == null) continue
                if (!elementClass.isInstance(element)) return false
            }
            return true
        }

        /**
         * Parses the allowed device orientations and maps the collected bit field to an
         * orientation value; an empty list gives -1. An unknown orientation throws
         * [NoSuchFieldException].
         */
        @JvmStatic
        fun parseDeviceOrientations(handler: ChannelHandler, array: JSONArray): Int {
            // result collects one bit per listed orientation: enum ordinals 0, 1, 2 and 3 add bits
            // 1, 4, 2 and 8.
            var result = 0
            // firstResult is taken right after the first match, so it holds only the first listed
            // orientation's bit, which decides the mixed combinations below.
            var firstResult = 0

            for (i in 0 until array.length()) {
                val orientationString = array.getString(i)
                var found = false

                // Each input string is compared with the four names built for
                // EnumValues.values(4). The first equal name sets its bit and ends the inner loop.
                for (orientation in EnumValues.values(4)) {
                    val name = when (orientation) {
                        1 -> "DeviceOrientation.portraitUp"
                        2 -> "DeviceOrientation.portraitDown"
                        3 -> "DeviceOrientation.landscapeLeft"
                        4 -> "DeviceOrientation.landscapeRight"
                        else -> throw NullPointerException()
                    }
                    if (name == orientationString) {
                        when (EnumValues.ordinal(orientation)) {
                            0 -> result = result or 1
                            1 -> result = result or 4
                            2 -> result = result or 2
                            3 -> result = result or 8
                        }
                        if (firstResult == 0) {
                            firstResult = result
                        }
                        found = true
                        break
                    }
                }

                // One unmatched string aborts the whole parse, even if earlier entries were valid.
                if (!found) {
                    throw NoSuchFieldException(TextUtil.concat("No such DeviceOrientation: ", orientationString))
                }
            }

            // Worked example: bits 1 and 4 give 5, which maps directly to 12. Bits 1 and 2 give 3,
            // one of the mixed sets, so firstResult decides: with bit 1 listed first, the else
            // branch returns 1. An empty array leaves result at 0 and returns -1. A repeated
            // orientation changes nothing, because OR-ing the same bit twice has no further
            // effect.
            return when (result) {
                0 -> -1
                2 -> 0
                3, 6, 7, 9, 12, 13, 14 -> when (firstResult) {
                    2 -> 0
                    4 -> 9
                    8 -> 8
                    else -> 1
                }
                4 -> 9
                5 -> 12
                8 -> 8
                10 -> 11
                11 -> 2
                15 -> 13
                else -> 1
            }
        }

        /** Parses the allowed system UI overlays. An unknown overlay throws [NoSuchFieldException]. */
        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun parseSystemUiOverlays(handler: ChannelHandler, array: JSONArray): ArrayList<SystemUiOverlay> {
            val result = ArrayList<SystemUiOverlay>()

            for (i in 0 until array.length()) {
                val overlayString = array.getString(i)
                // Entries are matched on encodedName. The output keeps the input order and any
                // duplicates, and only ordinals 0 and 1 add an element, so a matched overlay with
                // any other ordinal is dropped.
                val overlay = SystemUiOverlay.values().firstOrNull { it.encodedName == overlayString }
                    ?: throw NoSuchFieldException(TextUtil.concat("No such SystemUiOverlay: ", overlayString))
                when (overlay.ordinal) {
                    0 -> result.add(SystemUiOverlay.TOP_OVERLAYS)
                    1 -> result.add(SystemUiOverlay.BOTTOM_OVERLAYS)
                }
            }

            return result
        }

        /** Parses the Android-specific system UI mode. An unknown mode throws [NoSuchFieldException]. */
        @JvmStatic
        fun parseSystemUiMode(handler: ChannelHandler, s: String?): Int {
            // mode starts at 4 and stays 4 when the match has ordinal 3. Ordinals 0, 1 and 2 give
            // 1, 2 and 3. The first equal name returns at once, while a null or unknown string
            // matches nothing and reaches the throw.
            var mode = 4
            for (candidate in EnumValues.values(4)) {
                val name = when (candidate) {
                    1 -> "SystemUiMode.leanBack"
                    2 -> "SystemUiMode.immersive"
                    3 -> "SystemUiMode.immersiveSticky"
                    4 -> "SystemUiMode.edgeToEdge"
                    else -> throw NullPointerException()
                }
                if (name == s) {
                    when (EnumValues.ordinal(candidate)) {
                        0 -> mode = 1
                        1 -> mode = 2
                        2 -> mode = 3
                    }
                    return mode
                }
            }
            throw NoSuchFieldException(TextUtil.concat("No such SystemUiMode: ", s))
        }

        /** Parses the desired Android-specific system UI style; missing brightness values become 0. */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseSystemUiStyle(handler: ChannelHandler, obj: JSONObject): SystemChromeStyle {
            // JSONObject.isNull is true for a missing key as well as an explicit null, so each
            // colour and contrast flag that is absent or null is passed on as null. The two
            // brightness strings go through TextUtil.parseBrightness only when present.
            val statusBarColor = if (!obj.isNull("statusBarColor")) obj.getInt("statusBarColor") else null
            val statusBarIconBrightness = if (!obj.isNull("statusBarIconBrightness")) TextUtil.parseBrightness(obj.getString("statusBarIconBrightness")) else 0
            val systemStatusBarContrastEnforced = if (!obj.isNull("systemStatusBarContrastEnforced")) obj.getBoolean("systemStatusBarContrastEnforced") else null
            val systemNavigationBarColor = if (!obj.isNull("systemNavigationBarColor")) obj.getInt("systemNavigationBarColor") else null
            val systemNavigationBarIconBrightness = if (!obj.isNull("systemNavigationBarIconBrightness")) TextUtil.parseBrightness(obj.getString("systemNavigationBarIconBrightness")) else 0
            val systemNavigationBarDividerColor = if (!obj.isNull("systemNavigationBarDividerColor")) obj.getInt("systemNavigationBarDividerColor") else null
            val systemNavigationBarContrastEnforced = if (!obj.isNull("systemNavigationBarContrastEnforced")) obj.getBoolean("systemNavigationBarContrastEnforced") else null

            // The arguments are positional, so their order must match the SystemChromeStyle
            // constructor.
            return SystemChromeStyle(statusBarColor, statusBarIconBrightness, systemStatusBarContrastEnforced, systemNavigationBarColor, systemNavigationBarIconBrightness, systemNavigationBarDividerColor, systemNavigationBarContrastEnforced)
        }

        /**
         * Converts a map of list values into typed arrays in a Bundle, and a null map gives an
         * empty Bundle. Element types are tried in the order Boolean, Int, Long, Double, String,
         * and the first match wins, so an empty ArrayList always becomes an empty BooleanArray. A
         * list of mixed types, a value that is not an ArrayList, or a null value throws
         * UnsupportedOperationException, and no Bundle is returned.
         */
        @JvmStatic
        fun toArrayBundle(args: Map<String, Any?>?): Bundle {
            val bundle = Bundle()
            if (args == null) {
                return bundle
            }

            for (k in args.keys) {
                val v = args[k]

                when {
                    isListOf(Boolean::class.javaObjectType, v) -> {
                        val arr = v as ArrayList<Boolean>
                        bundle.putBooleanArray(k, BooleanArray(arr.size) {
                            arr[it]
                        })
                    }
                    isListOf(Int::class.javaObjectType, v) -> {
                        val arr = v as ArrayList<Int>
                        bundle.putIntArray(k, IntArray(arr.size) {
                            arr[it]
                        })
                    }
                    isListOf(Long::class.javaObjectType, v) -> {
                        val arr = v as ArrayList<Long>
                        bundle.putLongArray(k, LongArray(arr.size) {
                            arr[it]
                        })
                    }
                    isListOf(Double::class.javaObjectType, v) -> {
                        val arr = v as ArrayList<Double>
                        bundle.putDoubleArray(k, DoubleArray(arr.size) {
                            arr[it]
                        })
                    }
                    isListOf(String::class.java, v) -> {
                        val arr = v as ArrayList<String>
                        bundle.putStringArray(k, arr.toTypedArray())
                    }
                    else -> throw UnsupportedOperationException("Unsupported type $v")
                }
            }

            return bundle
        }

        /**
         * Copies each entry into a Bundle according to the value's runtime type, and a null map
         * gives an empty Bundle. Scalars and primitive arrays are tested before lists, so an Int
         * is stored as an Int and never widened to Long. An empty ArrayList matches the Int list
         * check first and becomes an empty integer ArrayList. A null value or any unlisted type
         * throws UnsupportedOperationException.
         */
        @JvmStatic
        fun toBundle(args: Map<String, Any?>?): Bundle {
            val bundle = Bundle()
            if (args == null) {
                return bundle
            }

            for (k in args.keys) {
                val v = args[k]

                when {
                    v is Int -> bundle.putInt(k, v)
                    v is String -> bundle.putString(k, v)
                    v is Boolean -> bundle.putBoolean(k, v)
                    v is Double -> bundle.putDouble(k, v)
                    v is Long -> bundle.putLong(k, v)
                    v is ByteArray -> bundle.putByteArray(k, v)
                    v is IntArray -> bundle.putIntArray(k, v)
                    v is LongArray -> bundle.putLongArray(k, v)
                    v is DoubleArray -> bundle.putDoubleArray(k, v)
                    isListOf(Int::class.javaObjectType, v) -> bundle.putIntegerArrayList(k, v as ArrayList<Int>)
                    isListOf(String::class.java, v) -> bundle.putStringArrayList(k, v as ArrayList<String>)
                    // A nested map is accepted only if every key is null or a String. It is then
                    // converted by a recursive call into a child Bundle under the same key.
                    v is Map<*, *> -> { if(!v.keys.all { it == null || it is String }) throw UnsupportedOperationException("Unsupported type $v")
                        bundle.putBundle(k, toBundle(v as? Map<String, Any?>))
                    }

                    else -> throw UnsupportedOperationException("Unsupported type $v")
                }
            }

            return bundle
        }

        /**
         * Reads `viewId` and `isLooping` from [arguments].
         */
        @JvmStatic
        fun fromLoopingMap(arguments: Map<String, Any?>): ChannelHandler {
            // Type 22 holder. viewId is widened to Long, so an Int 5 becomes 5L and null stays
            // null, while any other type throws ClassCastException.
            val looping = ChannelHandler(22, false)
            val viewId = arguments["viewId"]
            looping.attribute = if (viewId == null) null else if (viewId is Int) viewId.toLong() else viewId as Long
            looping.secondAttribute = arguments["isLooping"] as Boolean?
            return looping
        }

        /**
         * Reads `viewId` and `volume` from [arguments].
         */
        @JvmStatic
        fun fromVolumeMap(arguments: Map<String, Any?>): ChannelHandler {
            // Type 23 holder. viewId is widened from Int to Long so that toVolumeMap can cast it
            // back as Long?.
            val volume = ChannelHandler(23, false)
            val viewId = arguments["viewId"]
            volume.attribute = if (viewId == null) null else if (viewId is Int) viewId.toLong() else viewId as Long

            // A volume that is not a Number throws ClassCastException.
            val rawVolume = arguments["volume"]
            // volume is a Double; a whole number that arrives as Int or Long is widened to one, so
            // toVolumeMap can read it back as a Double.
            volume.secondAttribute = if (rawVolume == null) null else (rawVolume as Number).toDouble()

            return volume
        }
    }

    /**
     * First slot. Its runtime type depends on type, and the methods serving that role cast it
     * back.
     */
    @JvmField
    var attribute : Any? = null
    /**
     * Second slot, also chosen by type. Several constructors leave it null, and immutableCopy
     * fills it lazily.
     */
    @JvmField
    var secondAttribute : Any? = null
    /**
     * Role code set once by each constructor. get and the int constructor branch on it, while
     * other methods rely on the caller having built the matching role.
     */
    @JvmField
    val type : Int

    /**
     * Stores both slots exactly as given; nothing ties their runtime types to type.
     */
    constructor(type: Int, secondAttribute: Any?, attribute: Any?) {
        this.type = type
        this.secondAttribute = secondAttribute
        this.attribute = attribute
    }

    /**
     * Leaves both slots null for the caller to fill, as fromLoopingMap and fromVolumeMap do.
     */
    constructor(type: Int, marker: Boolean) {
        this.type = type
    }

    /**
     * Same as the first constructor, but attribute comes first here, so swapping the two
     * constructors' argument lists also swaps the slots.
     */
    constructor(attribute: Any?, secondAttribute: Any?, type: Int, marker: Boolean) {
        this.type = type
        this.attribute = attribute
        this.secondAttribute = secondAttribute
    }

    /**
     * Builds the container pair for the given code. Any code not listed gets two fresh
     * AtomicIntegers.
     */
    constructor(type: Int) {
        this.type = type

        when(type) {
            11 -> {
                this.attribute = LongSparseArray<Any>()
                this.secondAttribute = PriorityQueue<Any>()
            }

            13 -> {
                // Code 13 pairs a ReentrantLock with an insertion-ordered LinkedHashMap; the
                // GuardedStore constructor nests such a holder.
                this.attribute = ReentrantLock()
                this.secondAttribute = LinkedHashMap<Any?, Any?>()
            }

            18 -> {
                this.attribute = SparseIntArray()
                this.secondAttribute = ApiAvailability.shared
            }

            20 -> {
                this.attribute = androidx.lifecycle.C_2<Any?>()
                this.secondAttribute = ResultFuture<Any?>()
                // addLifecycleObserver casts both slots, so it must run after they are assigned.
                // Here it is passed x_2.r.
                addLifecycleObserver(x_2.r)
            }

            28 -> {
                // Code 28 leaves secondAttribute null so that immutableCopy can build its snapshot
                // on first use.
                this.attribute = HashMap<Any?, Any?>()
            }

            else -> {
                this.attribute = AtomicInteger()
                this.secondAttribute = AtomicInteger()
            }
        }
    }

    /**
     * Type 19 lifecycle dispatcher. attribute is the manager whose parent receives each event
     * first, and secondAttribute is the callback list that every notify method iterates.
     */
    constructor(fragmentManager: FragmentManager) {
        this.type = 19
        this.attribute = fragmentManager
        this.secondAttribute = CopyOnWriteArrayList<Any>()
    }

    /**
     * Type 0 preference store. attribute is the database that getLongPreference and saveRecord
     * cast back, and secondAttribute is the insertion adapter that saveRecord calls.
     */
    constructor(obj: WorkDatabase_Impl) {
        this.type = 0
        this.attribute = obj
        this.secondAttribute = EntityInsertionAdapter(obj, 1)
    }

    /**
     * Type 8 intent handler used by onMethodCall. secondAttribute stays null.
     */
    constructor(intentSender: IntentSender) {
        this.type = 8
        this.attribute = intentSender
    }

    /**
     * Type 2, holding only a Context in attribute.
     */
    constructor(context: Context) {
        this.type = 2
        this.attribute = context
        this.secondAttribute = null
    }

    /**
     * Type 14. The store goes in attribute, and secondAttribute holds a fresh type-13 holder
     * carrying a lock and an ordered map.
     */
    constructor(store: GuardedStore)  {
        this.type = 14
        val lockedMap = ChannelHandler(13)
        this.attribute = store
        this.secondAttribute = lockedMap
    }

    /**
     * Type 7. parse later casts attribute to UriParser and secondAttribute to a List of stream
     * keys, here the result of ImmutableLists.copyOf(source).
     */
    constructor(filter: SelectionTarget, source: CopySource) {
        this.type = 7
        this.attribute = filter
        this.secondAttribute = ImmutableLists.copyOf(source)
    }

    /**
     * Type 16. Creates a handler bound to this instance and a channel named "flutter/platform"
     * over messenger, stores the channel in attribute, then passes the handler to channel.b.
     */
    constructor(messenger: MessageDispatcher) {
        this.type = 16
        val handler = PlatformMessageHandler(this, 0)
        val channel = io.flutter.plugin.common.t_2(messenger, "flutter/platform",
            io.flutter.plugin.common.n_2.a, null)
        this.attribute = channel
        channel.b(handler)
    }

    /**
     * Type 15. Attaches a watcher to the edit text, keeps the watcher in secondAttribute and
     * installs the shared editable factory.
     */
    constructor(editText: EmojiEditText) {
        this.type = 15
        this.attribute = editText
        val watcher = EmojiTextWatcher(editText)
        this.secondAttribute = watcher
        editText.addTextChangedListener(watcher)
        // The shared editable factory is created once, guarded by its lock.
        if (EmojiEditableFactory.instance == null) {
            // The unlocked check skips the lock once the factory exists. The second check inside
            // the lock stops two threads from each publishing a factory.
            synchronized(EmojiEditableFactory.lock) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    try {
                        // A failed lookup of the watcher class is swallowed, so the factory is
                        // still published and watcherClass keeps whatever value it had before.
                        EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false,
                            EmojiEditableFactory::class.java.classLoader)
                    } catch (ignored: Throwable) {}
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(EmojiEditableFactory.instance)
    }

    /**
     * Type 29. Only secondAttribute is set, holding the card that setCardPadding updates.
     */
    constructor(cardView: CardView) {
        this.type = 29
        this.secondAttribute = cardView
    }

    /**
     * Type 1 program-table reader. secondAttribute is the extractor whose readers consume updates,
     * and attribute is a four-byte bit reader reused for every entry.
     */
    constructor(extractor: StreamExtractor) {
        this.type = 1
        this.secondAttribute = extractor
        this.attribute = BitReader(ByteArray(4), 4)
    }

    /**
     * Reads long_value for one key from an instance built on WorkDatabase_Impl. It returns null
     * both when no row matches and when the column is SQL NULL, so a caller cannot tell the two
     * cases apart.
     */
    fun getLongPreference(key: String): Long? {
        val _tmpSql = "SELECT long_value FROM Preference where `key`=?"
        val _argIndex = 1

        val _statement = BoundQuery.acquire(1, _tmpSql).apply {
            // The key is bound as parameter 1 instead of being placed in the SQL text, so any
            // characters in it are taken literally.
            bindString(_argIndex, key)
        }

        val __db: WorkDatabase = this.attribute as WorkDatabase_Impl
        __db.b()
        val _cursor: Cursor = DatabaseQueries.query(__db, _statement, false)
        return try {
            val _tmpResult: Long?
            if (_cursor.moveToFirst()) {
                _tmpResult = if (_cursor.isNull(0)) {
                    null
                } else {
                    _cursor.getLong(0)
                }
            } else {
                _tmpResult = null
            }
            _tmpResult
        } finally {
            // The finally block closes the cursor and releases the statement whether reading
            // succeeds or throws.
            _cursor.close()
            _statement.release()
        }
    }

    @Synchronized
    fun immutableCopy(): Map<*, *> {
        if (this.secondAttribute == null) {
            this.secondAttribute = Collections.unmodifiableMap(HashMap(this.attribute as HashMap<Any?, Any?>))
        }

        return this.secondAttribute as Map<*, *>
    }

    /**
     * Inserts record through the adapter in secondAttribute. __db.p() is reached only if the
     * insert returns normally, while __db.k() runs in every case through finally, including when
     * insert throws.
     */
    fun saveRecord(record: Preference) {
        val __db: WorkDatabase = this.attribute as WorkDatabase_Impl
        __db.b()
        __db.c()
        try {
            (this.secondAttribute as EntityInsertionAdapter).insert(record)
            __db.p()
        } finally {
            __db.k()
        }
    }

    /**
     * Passes state to h on attribute, then updates the future in secondAttribute. A w_2 state
     * becomes the future's value, a u_2 state fails it with that state's a, and any other state
     * leaves it pending.
     */
    fun addLifecycleObserver(state: OperationState) {
        (this.attribute as androidx.lifecycle.C_2<Any?>).h(state)
        val future = this.secondAttribute as ResultFuture<Any?>
        if (state is w_2)
            future.set(state)
        else if (state is u_2)
            future.setException(state.a)
    }

    /**
     * Stores the four values in the card's d rect, then calls CardView.a with each side increased
     * by the matching side of the card's c rect. For example, left 8 with c.left 3 passes 11.
     */
    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) {
        with (this.secondAttribute as CardView) {
            d.set(left, top, right, bottom)
            val shadowBounds: Rect = c
            CardView.a(this, left + shadowBounds.left, top + shadowBounds.top, right + shadowBounds.right, bottom + shadowBounds.bottom)
        }
    }

    /**
     * Reverses fromVolumeMap. attribute must be a Long or null and secondAttribute a Double or
     * null, which fromVolumeMap ensures by widening.
     */
    fun toVolumeMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["viewId"] = this.attribute as Long?
        map["volume"] = this.secondAttribute as Double?
        return map
    }

    /**
     * Returns the SampleQueue whose index matches the first equal entry in the attribute IntArray,
     * so the two arrays are read in parallel and the first duplicate wins. For example, types [1,
     * 2] with trackType 2 return queue 1. An unmatched type logs a warning and gets a new
     * DiscardingTrackOutput on each call.
     */
    fun track(trackType: Int): TrackOutput {
        val trackTypes = this.attribute as IntArray
        for (index in trackTypes.indices) {
            if (trackType == trackTypes[index]) {
                return (this.secondAttribute as Array<SampleQueue>)[index]
            }
        }
        MediaLog.warn("BaseMediaChunkOutput", "Unmatched track of type: $trackType")
        return DiscardingTrackOutput()
    }

    /**
     * Reads a program table section and registers a section reader for every listed program id
     * that has none yet.
     */
    override fun consume(data: ByteReader) {
        // A first byte other than 0 ends the call without reading further.
        if (data.readUnsignedByte() != 0) {
            return
        }
        // The next byte must have its top bit set, or the section is ignored.
        if ((data.readUnsignedByte() and 0x80) == 0) {
            return
        }
        // Six more bytes are skipped, and every remaining four bytes form one entry, so 12 bytes
        // left give programCount 3. A remainder under four bytes is not read.
        data.skipBytes(6)
        val programCount = data.bytesLeft() / 4
        val extractor = this.secondAttribute as StreamExtractor
        for (index in 0 until programCount) {
            val bits = this.attribute as BitReader
            // The shared four-byte buffer is refilled and rewound for each entry, so 16 + 3 + 13
            // bits read exactly its 32 bits.
            data.readBytes(bits.data, 0, 4)
            bits.setPosition(0)
            val programNumber = bits.readBits(16)
            bits.skipBits(3)
            // Program number 0 has its 13-bit field skipped and registers nothing.
            if (programNumber == 0) {
                bits.skipBits(13)
            } else {
                val pid = bits.readBits(13)
                // A pid that already has a reader is left alone, so remainingProgramMaps counts
                // only newly added readers.
                if (extractor.readers.get(pid) == null) {
                    extractor.readers.put(pid, SectionReader(ProgramMapReader(extractor, pid)))
                    extractor.remainingProgramMaps++
                }
            }
        }
        // Unless extractor.mode is 2, the reader at key 0 is removed once this section has been
        // read.
        if (extractor.mode != 2) {
            extractor.readers.remove(0)
        }
    }

    /**
     * Sets nothing up; consume needs only the slots filled by the StreamExtractor constructor.
     */
    override fun initialize(timestampShift: TimestampShift, output: ExtractorOutputSink, idGenerator: TrackIdGenerator) {}

    /**
     * Removes the configuration in attribute from the ConcurrentLinkedQueue held in b of
     * secondAttribute, then logs an error if the queue still holds entries.
     */
    override fun f(o: Any?) {
        val queueHolder = this.secondAttribute as android.support.v4.media.session.t_2
        val queue = queueHolder.b as ConcurrentLinkedQueue<Any?>
        val configuration = this.attribute as SentConfiguration
        queue.remove(configuration)
        if (!queue.isEmpty()) {
            Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + configuration.generation.toString())
        }
    }

    /**
     * Delegates to the parser in attribute, then narrows the manifest with the stream keys in
     * secondAttribute. A null or empty list returns the manifest unchanged.
     */
    @Throws(IOException::class)
    override fun parse(uri: Uri, input: DataSourceStream): Any? {
        val manifest = (this.attribute as UriParser<*>).parse(uri, input) as FilterableManifest
        val streamKeys = this.secondAttribute as List<*>?
        return if (streamKeys != null && !streamKeys.isEmpty()) manifest.copy(streamKeys) as FilterableManifest else manifest
    }

    /**
     * Builds a new object on every call. Code 21 builds a ContextDatastore from the two factories'
     * instances, and every other code builds a WorkScheduler from the context holder and the
     * config provider.
     */
    override fun get(): Any? {
        when (type) {
            21 -> {
                val context = (this.attribute as InstanceFactory).instance as Context
                val executionContext = (this.secondAttribute as InstanceFactory).instance as ExecutionContext
                return ContextDatastore(context, executionContext)
            }
            else -> {
                val context = (this.attribute as ContextHolder).context
                val config = (this.secondAttribute as SchedulerConfigProvider).get()
                return WorkScheduler(context, config)
            }
        }
    }

    /**
     * Builds one intent from the call's fields, then dispatches on the method name, compared
     * ignoring case. Each matched branch calls a on result once and returns, an unmatched name
     * calls c, and any Throwable becomes a call to b with code "error" and its message.
     */
    override fun onMethodCall(
        call: io.flutter.plugin.common.p_2,
        result: io.flutter.plugin.common.s_2
    ) {
        try {
            var action = call.a("action") as String?
            val method = call.a
            // Short aliases are replaced by full action strings. Any other action passes through
            // unchanged, and a missing one stays null.
            if (action != null) {
                when (action) {
                    "action_location_source_settings" -> action = "android.settings.LOCATION_SOURCE_SETTINGS"
                    "action_application_details_settings" -> action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    "settings" -> action = "android.settings.SETTINGS"
                    "action_view" -> action = "android.intent.action.VIEW"
                    "action_voice" -> action = "android.intent.action.VOICE_COMMAND"
                }
            }

            val flags = call.a("flags") as Int?
            val category = call.a("category") as String?
            val data = if (call.a("data") != null) Uri.parse(call.a("data") as String) else null
            // Scalar arguments are converted first, then the array arguments are merged with
            // putAll, so a key present in both maps ends up with the array value.
            val arguments = toBundle(call.a("arguments") as Map<String, Any?>?)
            arguments.putAll(toArrayBundle(call.a("arrayArguments") as Map<String, Any?>?))
            // A ComponentName is built only when both package and componentName are non-empty;
            // otherwise it is null.
            val packageName = call.a("package") as String?
            val componentName = if (!TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(call.a("componentName") as String?))
                ComponentName(packageName!!, call.a("componentName") as String) else null
            val mimeType = call.a("type") as String?

            val sender = this.attribute as IntentSender
            // The intent is built for every method, including parseAndLaunch, which launches a
            // parsed URI instead, so a failure while building it reaches the catch-all below.
            val intent = sender.buildIntent(action, flags, category, data, arguments, packageName, componentName, mimeType)

            if ("parseAndLaunch".equals(method, ignoreCase = true)) {
                // A malformed URI is reported through b with code "parse_error", and the catch-all
                // is not reached.
                try {
                    sender.launch(Intent.parseUri(call.a("uri") as String?, Intent.URI_INTENT_SCHEME))
                    (result as io.flutter.plugin.common.q_2).a(null)
                } catch (e: URISyntaxException) {
                    (result as io.flutter.plugin.common.q_2).b(e.message, "parse_error", "Failed to parse URI")
                }
                return
            }
            if ("launch".equals(method, ignoreCase = true)) {
                if (intent != null) {
                    var canHandleIntent = false
                    val context = sender.context
                    if (context == null) {
                        Log.wtf("IntentSender",
                            "Trying to resolve an activity before the applicationContext was initialized.")
                    } else {
                        canHandleIntent = context.packageManager
                            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
                    }
                    // When no activity resolves, including when the context is still null, the
                    // package is cleared and the intent is launched without it.
                    if (!canHandleIntent) {
                        Log.i("MethodCallHandlerImpl", "Cannot resolve explicit intent, falling back to implicit")
                        intent.setPackage(null)
                    }
                }
                sender.launch(intent)
                (result as io.flutter.plugin.common.q_2).a(null)
                return
            }
            // Wraps the intent in a chooser titled by chooserTitle, which may be null.
            if ("launchChooser".equals(method, ignoreCase = true)) {
                sender.launch(Intent.createChooser(intent, call.a("chooserTitle") as String?))
                (result as io.flutter.plugin.common.q_2).a(null)
                return
            }
            if ("sendBroadcast".equals(method, ignoreCase = true)) {
                // Without a context the broadcast is skipped after logging, yet a(null) is still
                // called.
                if (sender.context == null) {
                    Log.wtf("IntentSender",
                        "Trying to send broadcast before the applicationContext was initialized.")
                } else {
                    Log.v("IntentSender", "Sending broadcast $intent")
                    (sender.context as Context).sendBroadcast(intent)
                }
                (result as io.flutter.plugin.common.q_2).a(null)
                return
            }
            if ("sendService".equals(method, ignoreCase = true)) {
                sender.startService(intent)
                (result as io.flutter.plugin.common.q_2).a(null)
                return
            }
            if ("canResolveActivity".equals(method, ignoreCase = true)) {
                // false is also the value passed to a when the context is null.
                var canResolve = false
                val context = sender.context
                if (context == null) {
                    Log.wtf("IntentSender",
                        "Trying to resolve an activity before the applicationContext was initialized.")
                } else {
                    canResolve = context.packageManager
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
                }
                (result as io.flutter.plugin.common.q_2).a(canResolve)
                return
            }
            if ("getResolvedActivity".equals(method, ignoreCase = true)) {
                val map = sender.getResolvedActivity(intent)
                (result as io.flutter.plugin.common.q_2).a(map)
                return
            }
            (result as io.flutter.plugin.common.q_2).c()
        } catch (e: Throwable) {
            (result as io.flutter.plugin.common.q_2).b(null, "error", e.message)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(o: Any?): Task<Any?> {
        // A null settings object gives an already completed task with a null value. Otherwise the
        // returned task completes only when both the pending-reports task and the send task do.
        // The session id string in attribute is passed to sendReports only when withSessionId is
        // set, and null is passed otherwise.
        val settings = o as AppSettings?
        val task: Task<*>
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            task = Tasks.forResult<Any?>(null)
        } else {
            val uploadTask = this.secondAttribute as CrashUploadTask
            val pending = ReportController.pendingReports(uploadTask.controller)
            val controller = uploadTask.controller
            val sender: ReportSender = controller.reportSender
            val queue: WorkerQueue = controller.executors.common
            task = Tasks.whenAll(pending, sender.sendReports(if (uploadTask.withSessionId) this.attribute as String? else null, queue))
        }
        return task as Task<Any?>
    }

    // A non-empty callback list always ends in an exception here.
    fun notifyFragmentPreAttached(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        // A manager without a parent skips forwarding, leaving only the local callback list to
        // check.
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentPreAttached(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The parent's dispatcher always receives recursive true, whatever value was passed in, and it
     * is called before the local list is examined.
     */
    fun notifyFragmentAttached(fragment: Fragment, recursive: Boolean) {
        val manager = this.attribute as FragmentManager
        val hostOwner: HostOwner = manager.host.hostOwner
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentAttached(fragment, true)
        }
        // A CopyOnWriteArrayList iterator walks a snapshot, so callbacks added during this call
        // are not visited.
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Follows the same order as the other notify methods: parent first, then the local callback
     * list.
     */
    fun notifyFragmentPreCreated(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentPreCreated(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * An empty callback list turns this call into a plain forward to the parent.
     */
    fun notifyFragmentCreated(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentCreated(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The fragment is forwarded to the parent unchanged, with recursive forced to true.
     */
    fun notifyFragmentActivityCreated(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentActivityCreated(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The parent is notified first, so an exception raised there skips the local list.
     */
    fun notifyFragmentStarted(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentStarted(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * manager.host.hostOwner is read before the parent is notified.
     */
    fun notifyFragmentResumed(fragment: Fragment, recursive: Boolean) {
        val manager = this.attribute as FragmentManager
        val hostOwner: HostOwner = manager.host.hostOwner
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentResumed(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The parent is notified first, then the local callback list is checked.
     */
    fun notifyFragmentPaused(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentPaused(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * Forwarding happens only when parent is non-null.
     */
    fun notifyFragmentStopped(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentStopped(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The bundle, possibly null, is passed to the parent's dispatcher as it is.
     */
    fun notifyFragmentSaveInstanceState(fragment: Fragment, bundle: Bundle?, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentSaveInstanceState(fragment, bundle, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The local list is checked only after the parent's dispatcher has run.
     */
    fun notifyFragmentViewDestroyed(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentViewDestroyed(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The parent's recursive flag is always true here as well.
     */
    fun notifyFragmentDestroyed(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentDestroyed(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The view is forwarded together with the fragment, so the parent sees the same view object.
     */
    fun notifyFragmentViewCreated(fragment: Fragment, view: View, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentViewCreated(fragment, view, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }

    /**
     * The parent is notified first; an empty local list then leaves nothing further to do.
     */
    fun notifyFragmentDetached(fragment: Fragment, recursive: Boolean) {
        val parent = (this.attribute as FragmentManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.notifyFragmentDetached(fragment, true)
        }
        val iterator = (this.secondAttribute as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw ClassCastException()
            }
            if (recursive) {
                throw NullPointerException()
            }
            throw NullPointerException()
        }
    }
}
