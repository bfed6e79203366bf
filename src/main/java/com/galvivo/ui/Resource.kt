package com.galvivo.ui

import android.content.Context
import android.util.Xml
import androidx.core.content.ContextCompat
import com.prilerex.hivecore.HiveCoreInitProvider
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.InputStream

/**
 * The SDK's resources, looked up by name in the app's package (0 or null when there is none), and its files.
 */
object Resource {
    private fun id(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    fun getViewId(context: Context, name: String): Int = id(context, name, "id")

    fun getLayoutId(context: Context, name: String): Int = id(context, name, "layout")

    fun getDrawableId(context: Context, name: String): Int = id(context, name, "drawable")

    fun getStyleId(context: Context, name: String): Int = id(context, name, "style")

    fun getColor(context: Context, name: String): Int = ContextCompat.getColor(context, id(context, name, "color"))

    fun getThemeName(name: String): String = name

    /** A string in the game language (the screens' resource context), or null when there is no such string. */
    fun getString(name: String): String? {
        val context = Configuration.resourceContext
            ?: if (HiveCoreInitProvider.isInitContextInitialized()) HiveCoreInitProvider.initContext else return null
        val id = id(context, name, "string")
        return if (id == 0) null else context.getString(id)
    }

    /** Whether the file at path (under the app's files folder) exists. */
    fun isExistFile(context: Context, path: String): Boolean = File(context.filesDir, path).exists()

    fun readFile(file: File): ByteArray? = try {
        file.readBytes()
    } catch (e: Exception) {
        null
    }

    fun writeFile(file: File, contents: String) {
        file.parentFile?.mkdirs()
        file.writeText(contents)
    }

    fun openRawResource(context: Context, name: String): InputStream? {
        val id = id(context, name, "raw")
        return if (id == 0) null else context.resources.openRawResource(id)
    }

    /**
     * The XML document as JSON, under its root tag: attributes become "@name" entries, child elements entries under
     * their tag (an array when the tag repeats), and an element with text only its text. Null when it can't be read.
     */
    fun readXmlToJSON(input: InputStream): JSONObject? = try {
        input.use {
            val parser = Xml.newPullParser()
            parser.setInput(it, null)
            parser.nextTag()
            JSONObject().put(parser.name, readElement(parser))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun readElement(parser: XmlPullParser): Any {
        val element = JSONObject()
        for (i in 0 until parser.attributeCount) {
            element.put("@" + parser.getAttributeName(i), parser.getAttributeValue(i))
        }
        val text = StringBuilder()
        while (parser.next() != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.TEXT -> text.append(parser.text)
                XmlPullParser.START_TAG -> {
                    val name = parser.name
                    val child = readElement(parser)
                    when (val previous = element.opt(name)) {
                        null -> element.put(name, child)
                        is JSONArray -> previous.put(child)
                        else -> element.put(name, JSONArray().put(previous).put(child))
                    }
                }
            }
        }
        return if (element.length() == 0) text.toString().trim() else element
    }
}
