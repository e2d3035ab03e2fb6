// Stand-in for Firebase Realtime Database (the game's server): one in-memory JSON tree per process,
// shared by every FirebaseDatabase and reference, with listeners called on the main thread.
// Stand-in only: FirebaseDatabase.reset() empties the tree between tests; goOffline() ends the
// connection (runs the onDisconnect operations, ".info/connected" turns false), goOnline() restores it.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap

class FirebaseDatabase private constructor() {

    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(Repo.split(path))

    /** Ends the connection: the queued onDisconnect operations run and ".info/connected" reads false. */
    fun goOffline() = Repo.setConnected(false)

    fun goOnline() = Repo.setConnected(true)

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        /** Stand-in only (for tests): empties the tree, drops listeners and onDisconnect operations, goes online. */
        @JvmStatic
        fun reset() = Repo.reset()
    }
}

/** Orders keys as the server does: integer keys first, numerically, then the others as strings. */
internal val KEY_ORDER = Comparator<String> { a, b ->
    val x = a.toIntOrNull()
    val y = b.toIntOrNull()
    when {
        x != null && y != null && x != y -> x.compareTo(y)
        x != null && y == null -> -1
        x == null && y != null -> 1
        else -> a.compareTo(b)
    }
}

internal data class QuerySpec(val orderBy: String? = null, val limitToLast: Int? = null, val endBefore: Double? = null, val endBeforeKey: String? = null)

/** The shared tree: nodes are sorted maps (never changed once stored: writes copy the path), String, Long, Double or Boolean. */
internal object Repo {
    private class Registration(val path: List<String>, val spec: QuerySpec?, val listener: Any) {
        var last: Any? = UNSET
        @Volatile var active = true
    }

    private val UNSET = Any()
    private var root: Any? = null
    private var connected = true
    private val registrations = ArrayList<Registration>()
    private val onDisconnectWrites = ArrayList<Pair<List<String>, Any?>>()
    private var lastPushTime = 0L
    private var pushCount = 0L

    fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

    @Synchronized
    fun reset() {
        registrations.forEach { it.active = false }
        registrations.clear()
        onDisconnectWrites.clear()
        root = null
        connected = true
    }

    @Synchronized
    fun snapshot(path: List<String>, spec: QuerySpec?) = DataSnapshot(path.lastOrNull(), view(path, spec))

    /** Applies the writes together (values already in tree form), then tells every listener whose data changed. */
    @Synchronized
    fun write(writes: List<Pair<List<String>, Any?>>): Task<Void> {
        writes.forEach { (path, value) -> root = put(root, path, 0, value) }
        registrations.forEach { update(it) }
        return done()
    }

    @Synchronized
    fun addOnDisconnect(writes: List<Pair<List<String>, Any?>>): Task<Void> {
        onDisconnectWrites += writes
        return done()
    }

    @Synchronized
    fun cancelOnDisconnect(path: List<String>): Task<Void> {
        onDisconnectWrites.removeAll { it.first.size >= path.size && it.first.subList(0, path.size) == path }
        return done()
    }

    @Synchronized
    fun setConnected(online: Boolean) {
        if (online == connected) return
        connected = online
        if (online) registrations.forEach { update(it) }
        else {
            val now = System.currentTimeMillis()
            write(onDisconnectWrites.map { (path, value) -> path to Mapper.toTree(value, now) })
            onDisconnectWrites.clear()
        }
    }

    @Synchronized
    fun pushKey(): String {
        // The last 12 characters come from a per-process counter here, while the SDK fills them
        // with random characters, so these keys are predictable and start over in each process.
        lastPushTime = maxOf(lastPushTime, System.currentTimeMillis())
        return encode(lastPushTime, 8) + encode(++pushCount, 12)
    }

    @Synchronized
    fun listen(path: List<String>, spec: QuerySpec?, listener: Any) {
        val registration = Registration(path, spec, listener)
        registrations += registration
        update(registration)
    }

    @Synchronized
    fun unlisten(path: List<String>, listener: Any) {
        registrations.removeAll { r -> (r.path == path && r.listener === listener).also { if (it) r.active = false } }
    }

    private fun done(): Task<Void> = Tasks.forResult(null)

    private fun encode(value: Long, length: Int): String {
        val chars = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        return (length - 1 downTo 0).map { if (6 * it >= 64) chars[0] else chars[((value shr (6 * it)) and 63).toInt()] }.joinToString("")
    }

    private fun put(node: Any?, path: List<String>, i: Int, value: Any?): Any? {
        if (i == path.size) return value
        val map = TreeMap<String, Any>(KEY_ORDER)
        @Suppress("UNCHECKED_CAST")
        (node as? Map<String, Any>)?.let { map.putAll(it) }
        val child = put(map[path[i]], path, i + 1, value)
        if (child == null) map.remove(path[i]) else map[path[i]] = child
        return map.ifEmpty { null }
    }

    private fun view(path: List<String>, spec: QuerySpec?): Any? {
        // Only .info/connected has a value here, so other .info paths, such as the SDK's
        // .info/serverTimeOffset, read as null.
        val value = if (path.firstOrNull() == ".info") connected.takeIf { path == listOf(".info", "connected") }
        else path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }
        if (spec == null || value !is Map<*, *>) return value
        val childPath = spec.orderBy?.let { split(it) }.orEmpty()
        fun orderValue(child: Any?) = childPath.fold(child) { node, key -> (node as? Map<*, *>)?.get(key) }
        var children = value.entries.map { it.key as String to it.value }
        if (spec.orderBy != null) {
            children = children.sortedWith { a, b ->
                compareValues(orderValue(a.second), orderValue(b.second)).takeIf { it != 0 } ?: KEY_ORDER.compare(a.first, b.first)
            }
        }
        spec.endBefore?.let { end ->
            children = children.filter {
                val order = compareValues(orderValue(it.second), end)
                order < 0 || order == 0 && spec.endBeforeKey != null && KEY_ORDER.compare(it.first, spec.endBeforeKey) < 0
            }
        }
        spec.limitToLast?.let { children = children.takeLast(it) }
        return if (children.isEmpty()) null else LinkedHashMap(children.toMap())
    }

    /** Server order of child values: absent, false, true, numbers, strings, objects. */
    private fun compareValues(a: Any?, b: Any?): Int {
        fun rank(v: Any?) = when (v) {
            null -> 0
            false -> 1
            true -> 2
            is Number -> 3
            is String -> 4
            else -> 5
        }
        return when {
            rank(a) != rank(b) -> rank(a).compareTo(rank(b))
            a is Number -> a.toDouble().compareTo((b as Number).toDouble())
            a is String -> a.compareTo(b as String)
            else -> 0
        }
    }

    /** Posts to the main thread the events that turn what the listener last saw into the current data. */
    private fun update(r: Registration) {
        val new = view(r.path, r.spec)
        val old = r.last
        if (old == new) return
        r.last = new
        val events = ArrayList<() -> Unit>()
        when (val listener = r.listener) {
            is ValueEventListener -> {
                val snapshot = DataSnapshot(r.path.lastOrNull(), new)
                events += { listener.onDataChange(snapshot) }
            }
            is ChildEventListener -> {
                // onChildMoved is never called here, while the SDK calls it when a child's
                // position in an ordered query changes.
                val before = old as? Map<*, *> ?: emptyMap<String, Any>()
                val after = new as? Map<*, *> ?: emptyMap<String, Any>()
                before.forEach { (key, value) ->
                    if (key !in after) events += { listener.onChildRemoved(DataSnapshot(key as String, value)) }
                }
                var previous: String? = null
                after.forEach { (key, value) ->
                    val snapshot = DataSnapshot(key as String, value)
                    val previousKey = previous
                    if (key !in before) events += { listener.onChildAdded(snapshot, previousKey) }
                    else if (before[key] != value) events += { listener.onChildChanged(snapshot, previousKey) }
                    previous = key
                }
            }
        }
        Handler(Looper.getMainLooper()).post { events.forEach { if (r.active) it() } }
    }
}
