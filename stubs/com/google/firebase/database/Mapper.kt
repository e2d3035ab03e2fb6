// Stand-in for Firebase Realtime Database: turns objects into the in-memory tree's form and back
// (by getters, setters and fields, with @Exclude honoured). Part of the database stand-in.
package com.google.firebase.database

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.TreeMap

internal object Mapper {

    /**
     * Tree form: sorted Map (lists keyed "0", "1"...), String, Long, Double or Boolean; null and
     * empty maps are left out. ServerValue.TIMESTAMP becomes [now], or stays as is when it is null.
     */
    fun toTree(value: Any?, now: Long?): Any? = when (value) {
        // Chars and arrays are stored here, chars as strings and arrays keyed by index, while the
        // SDK's mapper throws for both.
        null -> null
        is String, is Boolean -> value
        is Float, is Double -> (value as Number).toDouble()
        is Number -> value.toLong()
        is Char -> value.toString()
        is Enum<*> -> value.name
        is Map<*, *> ->
            if (now != null && value == ServerValue.TIMESTAMP) now
            else node(value.map { (k, v) -> k.toString() to toTree(v, now) })
        is Iterable<*> -> node(value.mapIndexed { i, v -> i.toString() to toTree(v, now) })
        is Array<*> -> node(value.mapIndexed { i, v -> i.toString() to toTree(v, now) })
        else -> node(properties(value).map { (name, v) -> name to toTree(v, now) })
    }

    private fun node(children: List<Pair<String, Any?>>): Any? {
        val map = TreeMap<String, Any>(KEY_ORDER)
        children.forEach { (key, v) -> if (v != null) map[key] = v }
        return map.ifEmpty { null }
    }

    /** Public getters (getX, isX) and public fields, without statics and @Exclude ones. */
    private fun properties(obj: Any): List<Pair<String, Any?>> {
        val c = obj.javaClass
        val getters = c.methods.filter { m ->
            !Modifier.isStatic(m.modifiers) && m.parameterCount == 0 && m.returnType != Void.TYPE &&
                m.declaringClass != Any::class.java && !m.isBridge
        }.mapNotNull { m -> propertyName(m)?.let { it to m } }
            .filter { (name, m) -> !m.isAnnotationPresent(Exclude::class.java) && !isExcluded(field(c, name)) }
            .map { (name, m) -> name to m.invoke(obj) }
        val fields = c.fields.filter { f ->
            !Modifier.isStatic(f.modifiers) && !Modifier.isTransient(f.modifiers) && !isExcluded(f)
        }.map { it.name to it.get(obj) }
        return getters + fields
    }

    private fun propertyName(m: Method): String? {
        val n = m.name
        val isBoolean = m.returnType == Boolean::class.javaPrimitiveType || m.returnType == Boolean::class.javaObjectType
        val name = when {
            n.length > 3 && n.startsWith("get") && n[3].isUpperCase() -> n.substring(3)
            n.length > 2 && n.startsWith("is") && n[2].isUpperCase() && isBoolean -> n.substring(2)
            else -> return null
        }
        return name.replaceFirstChar { it.lowercase() }
    }

    private fun field(c: Class<*>, name: String): Field? = generateSequence(c) { it.superclass }
        .mapNotNull { k -> k.declaredFields.firstOrNull { it.name == name && !Modifier.isStatic(it.modifiers) } }
        .firstOrNull()

    private fun isExcluded(f: Field?) = f?.isAnnotationPresent(Exclude::class.java) == true

    /**
     * Reads tree data as [type]: numbers are converted to the wanted kind, maps keyed "0", "1"...
     * read as lists (missing indexes null), and other classes are made by their no-argument
     * constructor with each key set by setter or field (val fields too); unknown keys are ignored.
     */
    fun fromTree(value: Any?, type: Type): Any? = when {
        value == null -> null
        type is Class<*> -> toClass(value, type, null)
        type is ParameterizedType -> toClass(value, type.rawType as Class<*>, type.actualTypeArguments)
        type is WildcardType -> fromTree(value, type.upperBounds[0])
        else -> fromTree(value, Any::class.java)
    }

    private fun toClass(value: Any, c: Class<*>, args: Array<Type>?): Any? {
        val boxed = c.kotlin.javaObjectType
        val element = args?.last() ?: Any::class.java
        return when {
            // Data written from a list reads back here as a Map keyed "0", "1"..., while the SDK's
            // untyped read returns such array-like data as a List.
            c == Any::class.java -> if (value is Map<*, *>) toMap(value, c) else value
            boxed == String::class.java || boxed == Boolean::class.javaObjectType ->
                value.takeIf { boxed.isInstance(it) } ?: fail(value, c)
            Number::class.java.isAssignableFrom(boxed) -> {
                val n = value as? Number ?: fail(value, c)
                when (boxed) {
                    // Kotlin's conversion wraps out-of-range values here, so 3000000000L reads as
                    // -1294967296, while the SDK throws for numbers outside the int range.
                    Int::class.javaObjectType -> n.toInt()
                    Long::class.javaObjectType -> n.toLong()
                    Double::class.javaObjectType -> n.toDouble()
                    Float::class.javaObjectType -> n.toFloat()
                    Short::class.javaObjectType -> n.toShort()
                    Byte::class.javaObjectType -> n.toByte()
                    else -> fail(value, c)
                }
            }
            c.isEnum -> c.enumConstants.firstOrNull { (it as Enum<*>).name == value } ?: fail(value, c)
            Map::class.java.isAssignableFrom(c) -> toMap(value as? Map<*, *> ?: fail(value, c), element)
            Collection::class.java.isAssignableFrom(c) -> toList(value as? Map<*, *> ?: fail(value, c), element)
            else -> toObject(value as? Map<*, *> ?: fail(value, c), c)
        }
    }

    private fun toMap(map: Map<*, *>, valueType: Type) =
        map.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, v) -> k as String to fromTree(v, valueType) }

    private fun toList(map: Map<*, *>, elementType: Type): ArrayList<Any?> {
        val indexes = map.keys.map { (it as String).toIntOrNull()?.takeIf { i -> i >= 0 } ?: fail(map, List::class.java) }
        val list = ArrayList<Any?>(List(indexes.max() + 1) { null })
        map.forEach { (k, v) -> list[(k as String).toInt()] = fromTree(v, elementType) }
        return list
    }

    private fun toObject(map: Map<*, *>, c: Class<*>): Any {
        val constructor = try {
            c.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw IllegalArgumentException("${c.name} has no no-argument constructor")
        }
        val obj = constructor.apply { isAccessible = true }.newInstance()
        map.forEach { (k, v) ->
            val name = k as String
            val setter = c.methods.firstOrNull {
                it.name == "set" + name.replaceFirstChar(Char::uppercase) && it.parameterCount == 1 && !Modifier.isStatic(it.modifiers)
            }
            val field = field(c, name)
            if (setter?.isAnnotationPresent(Exclude::class.java) == true || isExcluded(field)) return@forEach
            if (setter != null) fromTree(v, setter.genericParameterTypes[0])?.let { setter.invoke(obj, it) }
            else if (field != null) fromTree(v, field.genericType)?.let { field.isAccessible = true; field.set(obj, it) }
        }
        return obj
    }

    private fun fail(value: Any?, type: Type): Nothing =
        throw IllegalArgumentException("Can't convert ${value?.javaClass?.name} to $type")
}
