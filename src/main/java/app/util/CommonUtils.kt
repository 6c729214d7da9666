/*
 * Gathers static helpers, most of which join values into text through string templates,
 * StringBuilder or StringBuffer and return the result. Helpers that take a builder or buffer
 * append to that caller-owned object and return its entire contents. Earlier text therefore stays
 * in the result, and the caller's object keeps the additions. Null strings and objects are written
 * as the text null rather than skipped. The remaining helpers inflate views, unwrap a binder from
 * a Parcel, post resource strings to LiveData, forward to AppUtils, and build mail headers and
 * property lookups.
 */
package app.util

import android.app.Application
import android.net.Uri
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.example.smartgencloud.model.bean.LoginResultBean
import com.example.smartgencloud.ui.activity.message.MessageActivity
import com.google.android.gms.dynamic.IObjectWrapper
import com.meizu.cloud.pushinternal.DebugLogger
import com.sun.mail.util.PropUtil
import com.umeng.commonsdk.debug.UMLogUtils
import androidx.lifecycle.MutableLiveData
import common.util.AppUtils
import java.io.PrintStream
import java.lang.reflect.Type
import java.util.Hashtable
import javax.mail.Session
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

object CommonUtils {
    /**
     * Computes (value - inMin) * inMax + outMax: value 5, inMin 1, inMax 2, outMax 3 gives (5 - 1)
     * * 2 + 3 = 11.
     */
    fun mapRange(value: Float, inMin: Float, inMax: Float, outMax: Float) =
        (value - inMin) * inMax + outMax
    /**
     * Returns the length of the text form plus offset. A null s becomes the four-character text
     * null, so (null, 1) returns 5, and ("ab", 3) also returns 5.
     */
    fun stringLengthOffset(s: String?, offset: Int): Int {
        val result: Int
        val extra = offset
        result = s.toString().length + extra
        return result
    }

    @JvmStatic
    fun inflateView(
        parent: ViewGroup?,
        layoutResId: Int,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ): View {
        // parent supplies only the context and must be non-null, or the !! throws. container is
        // the inflation root; when attachToRoot is true and container is non-null, LayoutInflater
        // returns the container, not the new view.
        val inflater = LayoutInflater.from(parent!!.getContext())
        return inflater.inflate(layoutResId, container, attachToRoot)
    }

    fun readBinderWrapper(parc: Parcel?): IObjectWrapper? {
        // The binder must be read before recycle, because the parcel goes back to the pool and
        // must not be touched afterwards by this method or its caller.
        val wrapper = IObjectWrapper.Stub.asInterface(parc!!.readStrongBinder())
        parc!!.recycle()
        return wrapper
    }

    fun concatIntString(prefix: Int, suffix: String?): String {
        return prefix.toString() + suffix
    }

    fun buildWithIntSuffix(capacity: Int, prefix: String?, value: Int): String {
        // capacity only sizes the initial buffer, and longer text still grows it, so a poor guess
        // changes allocation but never the result.
        return java.lang.StringBuilder(capacity).append(prefix).append(value).toString()
    }

    fun buildThreeStrings(capacity: Int, a: String?, b: String?, c: String?): String {
        return java.lang.StringBuilder(capacity).append(a).append(b).append(c).toString()
    }

    fun appendExceptionLabel(rv: RecyclerView?, sb: StringBuilder): String {
        // Adds a space and the view, adapter, layout manager and context descriptions after
        // whatever sb already holds; rv must be non-null.
        sb.append(" " + rv!!.toString() + ", adapter:" + rv.adapter + ", layout:" + rv.layoutManager + ", context:" + rv.context)
        return sb.toString()
    }

    fun appendSimpleNames(clazz: Class<*>, sb: StringBuilder, a: String?, b: String?): String {
        // The simple name is written twice around a, so class Foo with a "=" and b ";" appends
        // Foo=Foo;.
        sb.append(clazz.getSimpleName())
        sb.append(a)
        sb.append(clazz.getSimpleName())
        sb.append(b)
        return sb.toString()
    }

    fun concatStringIntString(prefix: String?, value: Int, suffix: String?): String {
        return prefix + value + suffix
    }

    fun concatMixedFive(a: String?, b: Int, c: String?, d: Int, e: String?): String {
        return a + b + c + d + e
    }

    fun concatLong(prefix: String?, value: Long): String {
        return prefix + value
    }

    fun concatUri(prefix: String?, uri: Uri?): String {
        return prefix + uri
    }

    fun concatFragment(prefix: String?, fragment: Fragment?, suffix: String?): String {
        return prefix + fragment + suffix
    }

    fun concatObject(prefix: String?, obj: Any?): String {
        return prefix + obj
    }

    fun concatTwo(first: String, second: String?): String {
        return java.lang.StringBuilder(first).append(second).toString()
    }

    fun concatThreeBuffer(a: String?, b: String?, c: String?): String {
        // StringBuffer is synchronized, but the buffer here is local, so the result matches the
        // StringBuilder variants.
        return java.lang.StringBuffer().append(a).append(b).append(c).toString()
    }

    fun concatFour(a: String?, b: String?, c: String?, d: String?): String {
        val result = a + b + c + d
        return result
    }

    fun appendUrl(uri: String?, sb: StringBuilder): String {
        sb.append(UMLogUtils.makeUrl(uri))
        return sb.toString()
    }

    fun concatType(prefix: String?, type: Type?): String {
        return prefix + type
    }

    fun appendTwoToBuffer(buffer: StringBuffer, a: String?, b: String?): String {
        buffer.append(a)
        buffer.append(b)
        return buffer.toString()
    }

    fun appendIntChar(sb: StringBuilder, value: Int, c: Char): String {
        sb.append(value)
        sb.append(c)
        return sb.toString()
    }

    fun appendIntString(sb: StringBuilder, value: Int, suffix: String?): String {
        sb.append(value)
        sb.append(suffix)
        return sb.toString()
    }

    fun appendStringChars(sb: StringBuilder, prefix: String?, c1: Char, c2: Char): String {
        sb.append(prefix)
        sb.append(c1)
        sb.append(c2)
        return sb.toString()
    }

    fun appendTwo(sb: StringBuilder, a: String?, b: String?): String {
        sb.append(a)
        sb.append(b)
        return sb.toString()
    }

    fun appendThree(sb: StringBuilder, a: String?, b: String?, c: String?): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        return sb.toString()
    }

    fun appendFour(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
        return sb.toString()
    }

    fun appendPositionDescription(parser: XmlPullParser?, sb: StringBuilder, suffix: String?): String {
        // parser must be non-null; its position description is added first and suffix after it.
        sb.append(parser!!.getPositionDescription())
        sb.append(suffix)
        return sb.toString()
    }

    fun newStringBuffer(text: String?): StringBuffer {
        return java.lang.StringBuffer().append(text)
    }

    fun newBuilderFour(capacity: Int, a: String?, b: String?, c: String?, d: String?): StringBuilder {
        return java.lang.StringBuilder(capacity).append(a).append(b).append(c).append(d)
    }

    @JvmStatic
    fun bindTextView(view: TextView, text: String?): StringBuilder {
        return java.lang.StringBuilder()
    }

    fun newBuilderFive(a: String?, b: String?, c: String?, d: String?, e: String?): StringBuilder {
        return StringBuilder().append(a).append(b).append(c).append(d).append(e)
    }

    fun classNotFoundError(cause: ClassNotFoundException): Throwable {
        // The error is returned, not thrown, with the ClassNotFoundException attached as its cause
        // so that a caller can throw it and keep the original stack trace.
        val error = java.lang.NoClassDefFoundError()
        error.initCause(cause)
        return error
    }

    fun requireNonNullIntRef(value: Any?): Ref.IntRef {
        // Throws NullPointerException when value is null; otherwise returns a fresh IntRef whose
        // element starts at 0.
        java.util.Objects.requireNonNull(value)
        val res = Ref.IntRef()
        return res
    }

    fun setWheelAdapter(start: Int, max: Int, wheel: WheelView?) {
        // wheel must be non-null, and each call replaces its adapter with a new numeric one built
        // from start and max.
        wheel!!.setAdapter(com.bigkoo.pickerview.adapter.NumericWheelAdapter(start, max))
    }

    @JvmStatic
    fun showAppString(app: Application, resId: Int, msg: MutableLiveData<String>) {
        val appStr = app.getResources().getString(resId)
        // postValue hands the value to the main thread, so this may run on a background thread. If
        // several posts arrive before dispatch, observers see only the last one.
        msg.postValue(appStr)
    }

    @JvmStatic
    fun postString(app: Application, resId: Int, msg: MutableLiveData<String>) = showAppString(app, resId, msg)

    @JvmStatic
    fun showToast(message: String?) = AppUtils.showToast(message)

    @JvmStatic
    fun getUserToken(context: android.content.Context): String = AppUtils.getUserToken(context)

    @JvmStatic
    fun isEmail(account: String) = AppUtils.isEmail(account)

    @JvmStatic
    fun isPhone(account: String) = AppUtils.isPhone(account)

    @JvmStatic
    fun newBuilder(view: TextView, text: String?): StringBuilder = bindTextView(view, text)

    @JvmStatic
    fun saveStringPreference(activity: MessageActivity, key: String?, value: String?) {
        // Stores value under key through the editor of the object from getRememberUser; apply
        // reports no success or failure back to the caller.
        activity.getRememberUser().edit().putString(key, value).apply()
    }

    fun logExceptionMessage(e: Exception, sb: StringBuilder, tag: String?) {
        // A null message is appended as the text null, and the whole builder, including any
        // earlier content, is logged under tag.
        val message = e.message
        sb.append(message)
        DebugLogger.e(tag, sb.toString())
    }

    fun formatException(prefix: String?, e: Exception?) {
        prefix + e
    }

    fun putPair(key1: String?, value1: String?, table: Hashtable<Pair<String?, String?>?, String?>, value2: String?) {
        // The pair of key1 and value1 forms the key, and null parts inside the Pair are allowed.
        // Hashtable rejects null values, so a null value2 throws NullPointerException.
        table.put(Pair(key1, value1), value2)
    }

    fun addHeader(name: String?, value: String?, list: MutableList<Any?>) {
        // Each call adds a new Header to list, so repeating a name gives repeated entries.
        list.add(javax.mail.Header(name, value))
    }

    fun formatThrowable(prefix: String?, t: Throwable?) {
        prefix + t
    }

    fun printBuffer(buffer: StringBuffer, text: String?, out: PrintStream) {
        // The printed line is the whole buffer, including text appended by earlier calls.
        buffer.append(text)
        out.println(buffer.toString())
    }

    fun appendCharMix(sb: StringBuilder, prefix: String?, c: Char, suffix: String?) {
        sb.append(prefix)
        sb.append(c)
        sb.append(suffix)
    }

    fun isStateEqual(bean: LoginResultBean, state: String?, expected: String?): Boolean =
        bean.state == expected


    fun getMailBooleanProperty(host: String?, key1: String?, key2: String?, session: Session, defaultValue: Boolean): Boolean {
        // No separator is inserted between the parts: host "a", key1 "b" and key2 "c" look up
        // property "abc", and any null part becomes the text null.
        val name = java.lang.StringBuffer().append(host).append(key1).append(key2).toString()
        return PropUtil.getBooleanSessionProperty(session, name, defaultValue)
    }

    fun concatIntSuffix(prefix: String?, suffix: Int): String {
        return prefix + suffix
    }

    fun concatBuffer(a: String?, b: String?): String {
        return java.lang.StringBuffer().append(a).append(b).toString()
    }

    fun concatThree(a: String?, b: String?, c: String?): String {
        val result = a + b + c
        return result
    }

    fun newBuilderWith(a: String?): StringBuilder {
        return java.lang.StringBuilder().append(a)
    }

    fun newBuilderIntString(prefix: String?, value: Int, suffix: String?): StringBuilder {
        return java.lang.StringBuilder().append(prefix).append(value).append(suffix)
    }

    fun requireNonNullObjectRef(msg: Any?): Ref.ObjectRef<Any?> {
        // Throws NullPointerException on a null msg; otherwise returns a new ObjectRef whose
        // element is null.
        java.util.Objects.requireNonNull(msg)
        val ref = Ref.ObjectRef<Any?>()
        return ref
    }

    fun appendThreeVoid(sb: StringBuilder, a: String?, b: String?, c: String?) {
        sb.append(a)
        sb.append(b)
        sb.append(c)
    }

    fun appendFourVoid(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
    }

    fun buildWithInt(prefix: String, value: Int): String {
        // prefix seeds the builder and must be non-null; value is appended in decimal, so "id" and
        // 42 give "id42".
        return java.lang.StringBuilder(prefix).append(value).toString()
    }

    fun concatStrings(a: String?, b: String?): String {
        return a + b
    }

    fun newBuilderThree(a: String?, b: String?, c: String?): StringBuilder {
        return java.lang.StringBuilder().append(a).append(b).append(c)
    }

    fun newBufferTwo(a: String?, b: String?): StringBuffer {
        return java.lang.StringBuffer().append(a).append(b)
    }

    fun builderFromString(initial: String, suffix: String?): StringBuilder {
        // initial must be non-null because it seeds the builder, while a null suffix is appended
        // as the text null.
        return java.lang.StringBuilder(initial).append(suffix)
    }

    fun newBuilderTwo(a: String?, b: String?): StringBuilder {
        return java.lang.StringBuilder().append(a).append(b)
    }
}
