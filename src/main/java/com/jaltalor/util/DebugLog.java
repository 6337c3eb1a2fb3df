/*
 * Routes log calls from the level-named entry points through log, which checks the global, console
 * and file switches and the two level thresholds before doing any work. The mode int packs a level
 * in its low four bits and a format selector in its high four bits: 0x20 pretty-prints JSON, 0x30
 * pretty-prints XML, and 0x10 forces a file write. resolveTag reads the caller's stack frame to
 * build a tag and location headers, and formatArgs turns the arguments into text. logChunked then
 * prints console output in pieces of at most MAX_LENGTH characters, while writeToFile appends file
 * output on a single background thread. All settings are static fields shared by every call.
 */
package com.jaltalor.util;

import android.util.Log;
import android.widget.Toast;

import com.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试日志工具，方便在代码中直接调用输出日志，并且携带方法名和行号
 */
public final class DebugLog
{
	/*
	 * 常量
	 */

	private static final String startMarker = StringDecoder.decode(new byte[]{}, "");
	private static final String continuationPrefix = StringDecoder.decode(new byte[]{}, "");
	private static final String endMarker = StringDecoder.decode(new byte[]{}, "");

	private static final String emptyText = StringDecoder.decode(new byte[]{}, "");
	private static final String nullText = StringDecoder.decode(new byte[]{}, "");
	private static final String itemPrefix = StringDecoder.decode(new byte[]{}, "");

	private static final int MAX_LENGTH = 4000; // 单条日志最大长度

	private static final char[] hexChars = {};

	/**
	 * Created on the first file write; being single-threaded, it runs appends in the order they
	 * were submitted. Nothing in this class shuts it down.
	 */
	private static ExecutorService logExecutor;

	/*
	 * 预先配置
	 */

	public static boolean enabled = true; // 全局开关

	private static boolean consoleEnabled = true; // 控制台输出开关

	/**
	 * Used as the tag when class-name tags are off or the caller's tag is blank and no class name
	 * replaces it; it starts as null.
	 */
	private static String defaultTag = null;
	private static boolean tagFromClass = true; // 标记取自类名

	private static boolean stackInfoEnabled = true; // 堆栈信息打印开关

	private static boolean fileEnabled = false; // 日志写入文件开关
	private static boolean decorateEnabled = true; // 日志修饰开关

	/**
	 * Falls back to fallbackLogDir when null; the value is joined to the date text with no
	 * separator added, so it must end with one for files to land inside the directory.
	 */
	private static String logDir;
	private static String fallbackLogDir;

	/**
	 * Both thresholds are compared with the low nibble of mode; a message below both is dropped
	 * before any stack walk or formatting.
	 */
	private static int consoleLevel = Log.VERBOSE; // 控制台级别
	private static int fileLevel = Log.VERBOSE; // 文件级别

	/*
	 * 系统文本
	 */

	private static final String osName = System.getProperty(StringDecoder.decode(new byte[]{}, ""));
	private static final String lineSeparator = System.lineSeparator();

	private static final Format dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, ""), Locale.getDefault());

	/*
	 * 接口
	 */

	public static void verbose(Object msg)
	{
		log(Log.VERBOSE, defaultTag, msg);
	}

	public static void debug(Object msg)
	{
		log(Log.DEBUG, defaultTag, msg);
	}

	/**
	 * A lone String argument binds to verbose(Object), because Java prefers overloads without
	 * varargs, so it becomes the message and not the tag.
	 */
	public static void verbose(String tag, Object... msg)
	{
		log(Log.VERBOSE, tag, msg);
	}

	public static void info(Object msg)
	{
		log(Log.INFO, defaultTag, msg);
	}

	public static void info(String tag, Object... msg)
	{
		log(Log.INFO, tag, msg);
	}

	public static void warn(Object msg)
	{
		log(Log.WARN, defaultTag, msg);
	}

	public static void error(Object msg)
	{
		log(Log.ERROR, defaultTag, msg);
	}

	/*
	 * 实现
	 */

	private static void log(int mode, String tag, Object... msg)
	{
		if (!enabled || (!consoleEnabled && !fileEnabled))
		{
			return;
		}

		// Example: Log.DEBUG (3) | 0x20 gives level 3 and mode 0x20, so formatArgs pretty-prints
		// the message as JSON.
		int level = mode & 0x0f;

		mode = mode & 0xf0;

		// Returns only when the level is under both thresholds; each destination re-checks its own
		// threshold below.
		if (level < consoleLevel && level < fileLevel)
		{
			return;
		}

		// Must be called at exactly this depth, because resolveTag reads a fixed stack frame
		// index.
		String[] array = resolveTag(tag);
		String msgDes = formatArgs(mode, msg); // 综合描述

		if (consoleEnabled && level >= consoleLevel)
		{
			logChunked(level, array[0], array[1] + msgDes); // 输出到控制台
		}

		// Mode 0x10 writes to file even with fileEnabled false, but fileLevel still applies, and
		// the early return above still fires when both switches are off.
		if ((fileEnabled || mode == 0x10) && level >= fileLevel)
		{
			writeToFile(level, array[0], array[2] + msgDes); // 写入文件
		}
	}

	/**
	 * Returns three entries: the tag, the console header (stack info plus a line break, or empty),
	 * and the file header. Frame index 5 assumes the chain public method or toast, then log, then
	 * this method, plus the platform's own frames. Calling it from anywhere else, or adding a
	 * wrapper, picks the wrong caller.
	 */
	public static String[] resolveTag(String tag)
	{
		String className;
		String stackInfo;

		if (tagFromClass || stackInfoEnabled)
		{
			// 跳过日志工具自身的调用帧，取调用者
			StackTraceElement element = Thread.currentThread().getStackTrace()[5];

			className = element.getClassName();

			// Keeps the last segment of the qualified name, then cuts it before a marker if the
			// marker is present.
			String[] segments = className.split(StringDecoder.decode(new byte[]{}, ""));

			if (segments.length > 0)
			{
				className = segments[segments.length - 1];
			}

			if (className.contains(StringDecoder.decode(new byte[]{}, "")))
			{
				className = className.split(StringDecoder.decode(new byte[]{}, ""))[0];
			}

			// An explicit non-blank tag takes precedence over the class name.
			if (tagFromClass && isBlank(tag)) // 使用类名作为 tag
			{
				tag = className;
			}

			if (stackInfoEnabled)
			{
				stackInfo = new Formatter().format(StringDecoder.decode(new byte[]{}, ""), Thread.currentThread().getName(), element.getMethodName(), className, element.getLineNumber()).toString();

				return new String[]{tag, stackInfo + lineSeparator, StringDecoder.decode(new byte[]{}, "") + stackInfo + StringDecoder.decode(new byte[]{}, "")};
			}
		}
		else
		{
			// With both options off, the caller's tag is ignored and defaultTag is used instead.
			tag = defaultTag;
		}

		// Reached without stack headers when only tagFromClass is on; the stack is still walked,
		// but only for the tag.
		return new String[]{tag, "", StringDecoder.decode(new byte[]{}, "")};
	}

	/**
	 * A null array yields emptyText. One element is rendered by itself, with JSON or XML
	 * formatting only in this case. Zero or several elements each get an indexed line, and zero
	 * yields an empty string.
	 */
	private static String formatArgs(int mode, Object... msg)
	{
		String des = emptyText;

		if (msg != null)
		{
			if (msg.length == 1) // 简单对象
			{
				Object object = msg[0];
				String text = object == null ? nullText : object.toString();

				des = mode == 0x20 ? formatJson(text) : mode == 0x30 ? formatXml(text) : text;
			}
			else // Object ...
			{
				StringBuilder des4Objects = new StringBuilder();

				for (int i = 0, length = msg.length; i < length; i++)
				{
					Object object = msg[i];
					des4Objects.append(itemPrefix);

					des4Objects.append(StringDecoder.decode(new byte[]{}, ""));
					des4Objects.append(i);
					des4Objects.append(StringDecoder.decode(new byte[]{}, ""));
					des4Objects.append(StringDecoder.decode(new byte[]{}, ""));
					des4Objects.append(object == null ? nullText : object.toString());
					des4Objects.append(lineSeparator);
				}

				des = des4Objects.toString();
			}
		}

		return des;
	}

	/**
	 * Re-indents with four spaces when the text begins with the object marker or the array marker.
	 * Other text, or text that fails to parse, is returned unchanged.
	 */
	public static String formatJson(String msg)
	{
		try
		{
			if (msg.startsWith(StringDecoder.decode(new byte[]{}, "")))
			{
				msg = new JSONObject(msg).toString(4);
			}
			else if (msg.startsWith(StringDecoder.decode(new byte[]{}, "")))
			{
				msg = new JSONArray(msg).toString(4);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return msg;
	}

	/**
	 * Runs the identity transformer with two output properties, then adds a line break after the
	 * first match of a pattern. Any failure returns the input unchanged.
	 */
	public static String formatXml(String msg)
	{
		try
		{
			StreamSource stringSource = new StreamSource(new StringReader(msg));

			StreamResult stringResult = new StreamResult(new StringWriter());

			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			transformer.setOutputProperty(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			transformer.setOutputProperty(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

			transformer.transform(stringSource, stringResult);

			msg = stringResult.getWriter().toString().replaceFirst(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + lineSeparator);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return msg;
	}

	/**
	 * prefixLines runs before splitting, so the prefixes count toward MAX_LENGTH. Example: 9500
	 * characters gives chunkCount 2, printed as 0–4000, 4000–8000 and 8000–9500. Exactly 8000
	 * characters also prints a final empty remainder, and anything under 4000 prints once.
	 */
	private static void logChunked(int level, String tag, String message)
	{
		if (decorateEnabled)
		{
			println(level, tag, startMarker);
			message = prefixLines(message);
		}

		int length = message.length();
		int chunkCount = length / MAX_LENGTH;

		if (chunkCount > 0)
		{
			int offset = 0;

			println(level, tag, message.substring(offset, offset + MAX_LENGTH));
			offset += MAX_LENGTH;

			for (int i = 1; i < chunkCount; i++, offset += MAX_LENGTH)
			{
				String segment = message.substring(offset, offset + MAX_LENGTH);
				// A split can fall mid-line, so continuation chunks get the prefix again at their
				// start.
				println(level, tag, decorateEnabled ? continuationPrefix + segment : segment);
			}

			String remainder = message.substring(offset, length);
			println(level, tag, decorateEnabled ? continuationPrefix + remainder : remainder);
		}
		else
		{
			println(level, tag, message);
		}

		if (decorateEnabled)
		{
			println(level, tag, endMarker);
		}
	}

	private static void println(int level, String tag, String message)
	{
		Log.println(level, tag, message);
	}

	/**
	 * The separator is treated as a regex, and split drops trailing empty lines. Every kept line,
	 * including the last, is followed by a separator.
	 */
	public static String prefixLines(String message)
	{
		if (!decorateEnabled)
		{
			return message;
		}

		StringBuilder ret = new StringBuilder();

		for (String line : message.split(lineSeparator))
		{
			ret.append(continuationPrefix).append(line).append(lineSeparator);
		}

		return ret.toString();
	}

	/*
	 * 文件操作
	 */

	private static void writeToFile(final int mode, final String tag, final String msg)
	{
		Date date = new Date(System.currentTimeMillis());
		String timeNow = dateFormat.format(date);

		// The first five characters of the timestamp pick the file, the text from index 6 starts
		// each entry, and character 5 is dropped.
		String dateYmd = timeNow.substring(0, 5);
		final String dateHis = timeNow.substring(6);

		StringBuilder logNameBuilder = new StringBuilder();

		final String path = logNameBuilder.append(logDir == null ? fallbackLogDir : logDir).append(dateYmd).append(StringDecoder.decode(new byte[]{}, "")).toString();

		// The file is created on the calling thread, so a failure is reported at once and the
		// write is skipped.
		if (!ensureFile(path))
		{
			Log.e(tag, StringDecoder.decode(new byte[]{}, "") + path + StringDecoder.decode(new byte[]{}, ""));

			return;
		}

		final String entry = dateHis + hexChars[mode - 2] + StringDecoder.decode(new byte[]{}, "") + tag + msg + lineSeparator;

		if (logExecutor == null)
		{
			logExecutor = Executors.newSingleThreadExecutor();
		}

		logExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				BufferedWriter writer = null;

				try
				{
					// Opened in append mode and closed after every entry, so no handle is held
					// between tasks.
					writer = new BufferedWriter(new FileWriter(path, true));

					writer.write(entry);
					Log.d(tag, StringDecoder.decode(new byte[]{}, "") + path + StringDecoder.decode(new byte[]{}, ""));
				}
				catch (IOException e)
				{
					e.printStackTrace();

					Log.e(tag, StringDecoder.decode(new byte[]{}, "") + path + StringDecoder.decode(new byte[]{}, ""));
				}
				finally
				{
					if (writer != null)
					{
						try
						{
							writer.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * An existing path succeeds only if it is a regular file. Otherwise the parent directories are
	 * made and the file is created, and createNewFile returns false if the file appeared in the
	 * meantime.
	 */
	private static boolean ensureFile(String filePath)
	{
		File file = new File(filePath);

		if (file.exists())
		{
			return file.isFile();
		}
		else if (ensureDir(file.getParentFile()))
		{
			try
			{
				return file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return false;
	}

	private static boolean ensureDir(File dir)
	{
		// A null parent, as with a bare file name, counts as failure.
		return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
	}

	/*
	 * 辅助方法
	 */

	private static boolean isBlank(String str)
	{
		// Null, empty and all-whitespace strings all count as blank.
		if (str == null)
		{
			return true;
		}

		for (int i = 0, length = str.length(); i < length; i++)
		{
			if (!Character.isWhitespace(str.charAt(i)))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Toast.makeText needs a thread with a Looper, normally the main thread. Calling log directly
	 * keeps the stack depth equal to the other entry points, so the tag still names toast's
	 * caller.
	 */
	public static void toast(String msg)
	{
		if (enabled)
		{
			Toast.makeText(AppUtils.getApplication(), msg, Toast.LENGTH_SHORT).show();

			log(Log.ERROR, defaultTag, msg);
		}
	}
}
