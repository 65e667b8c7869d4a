/*
 * Turns strings into a text form, either packed or encrypted, and back again. encode stores the
 * UTF-8 bytes as a single entry of a ZIP archive and renders the archive as text through
 * ByteTextCodec; decode reverses those two steps. encrypt and decrypt pass UTF-8 bytes through a
 * password-based cipher that is built anew on each call from a built-in salt and password.
 * Failures are logged rather than thrown: compression yields null, while decompression, encryption
 * and decryption yield an empty string.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.util.ByteTextCodec;
import unnamed.Profiler;

/**
 * zip圧縮・解凍を行うクラス。
 * 
 * <p> 主として、文字列の出し入れに使用する。
 * 
 */
public class PackedStringCodec {

	/** logger */
	private static final Logger logger = LoggerFactory.getLogger(PackedStringCodec.class);

	/** トレーサー。 */
	private static final Profiler tracer = new Profiler(logger);

    /** コンストラクタ。 */
    private PackedStringCodec() {
    }

	/**
	 * 送信用の文字列をエンコード(圧縮)する。
	 * 
	 * @param sendText
	 *            送信用の文字列
	 */
    public static String encode(String sendText) {

        // begin and end sit in try/finally, so the end mark is recorded even when compression or
        // the text conversion throws.
        try {
            tracer.begin("encodeToSend()");

            // 対象の文字列を圧縮
            byte[] zippedBytes = compress(sendText);

            // 圧縮したバイナリ配列を文字列形式に変換
            return ByteTextCodec.toText(zippedBytes);

        } finally {
            tracer.end("encodeToSend()");
        }
    }

	/**
	 * 受信文字列をデコード(解凍)する。
	 * 
	 * @param receivedStr
	 *            受信文字列
	 */
    public static String decode(String receivedStr) {

        try {
            tracer.begin("decodeReceived()");
            // 文字列形式をバイナリ配列に変換
            byte[] zippedBytes = ByteTextCodec.toBytes(receivedStr);

            // 解凍して元の文字列に戻す
            String parsedStr = decompress(zippedBytes);

            return parsedStr;
        } finally {
            tracer.end("decodeReceived()");
        }
    }

	/**
	 * 文字列の圧縮(zip)を行う。
	 * 
	 * @param target
	 *            圧縮対象の文字列
	 * @return 圧縮後のバイナリ配列
	 */
	private static byte[] compress(String target) {

        tracer.begin("doCompress()");
        byte[] retBytes = null;
		// 圧縮後のデータを入れる配列
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// zipOut must be closed before toByteArray so that the buffered bytes and the archive's
		// central directory reach byteOut; reading earlier would give an incomplete archive.
		try {
			// ZIP出力ストリーム生成（引数にはZIP格納後のOutputStreamを指定）
			ZipOutputStream zipOut = new ZipOutputStream(
					new BufferedOutputStream(byteOut));

			// ZIPエントリの作成（引数にはエントリ名を指定）
			zipOut.putNextEntry(new ZipEntry("entry"));

			// 送信するバイナリ配列へ転送するバイト配列を取得(UTF-8)
			byte[] convertedByte = target.getBytes("UTF-8");

			// バイトデータの書き込み
			zipOut.write(convertedByte, 0, convertedByte.length);

			// エントリのクローズ
			zipOut.closeEntry();

			// flushする
			zipOut.flush();

			// ZIP出力ストリームのクローズ
			zipOut.close();

			// ZIP格納後のバイト配列を取得
			retBytes = byteOut.toByteArray();

			// 一時格納バッファのクローズ
			byteOut.close();

		} catch (IOException e) {
			// After an IOException, retBytes is still null, and null is what encode passes on to
			// ByteTextCodec.
			logger.error("error has occurred.", e);
		}

        tracer.end("doCompress()");
		return retBytes;
	}

	/**
	 * 文字列の解凍(zip)を行う。
	 * 
	 * @param compressedBytes
	 *            圧縮されたバイナリ配列
	 * @return 解凍した文字列
	 */
	private static String decompress(byte[] compressedBytes) {

	    tracer.begin("doUnCompress()");

		// The result starts as an empty string, so any IOException returns "". An archive with no
		// entry also ends as "", because the empty bytesOut is decoded.
		String decodeText = "";
		// 圧縮後のデータを展開前に入れる配列
		InputStream byteIn = new BufferedInputStream(new ByteArrayInputStream(compressedBytes));
		// 展開後のデータを入れる配列
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		// 展開操作に使用するバッファ
		byte[] buf = new byte[32768];
		// ZIP入力ストリーム生成
		ZipInputStream zipInStream = new ZipInputStream(byteIn);
		try {

			ZipEntry entry = null;
			// Only the first entry is read, whatever its name; any later entries are ignored.
			if ((entry = zipInStream.getNextEntry()) != null) {

				// 展開データを書き込む出力ストリームを生成
				BufferedOutputStream fileOut = new BufferedOutputStream(bytesOut);

				int leng;
				// The entry is copied in 32 KB chunks until read returns -1 at its end.
				while ((leng = zipInStream.read(buf, 0, buf.length)) != -1) {
					fileOut.write(buf, 0, leng);
				}
				// エントリーのクローズ
				zipInStream.closeEntry();
				// flush and close push any bytes still held by the BufferedOutputStream into
				// bytesOut before it is read below.
				fileOut.flush();
				fileOut.close();
				fileOut = null;
			}

			// 一時格納バッファのクローズ
			byteIn.close();
			// The finally block closes zipInStream again so that it is also closed when an
			// exception skips this line; a repeated close of a ZipInputStream has no effect.
			zipInStream.close();
			buf = null;

			// Byte配列を文字列に戻して返す
			decodeText = new String(bytesOut.toByteArray(), "UTF-8");

			bytesOut.close();
			bytesOut = null;

		} catch (IOException e) {
			logger.error("error has occurred.", e);
		} finally {
			try {
				zipInStream.close();
			} catch (IOException e) {
				logger.error("error has occurred.", e);
			}
		}

		tracer.end("doUnCompress()");

        // Returns the decoded text, or "" if any step failed.
        return decodeText;
	}

	/**
	 * 文字列を暗号化する。
	 * 
	 * @param target
	 *            暗号化対象の文字列
	 * @return 暗号化後の文字列
	 */
	public static String encrypt(String target) {
		// Any exception, including a null target, is caught and gives "". An empty target does not
		// give "", because the cipher pads its output.
		try {

			// 暗号化したバイト配列を得る。
			byte[] kyodoHimituZoukyo = ((Cipher) createCipher(Cipher.ENCRYPT_MODE)).doFinal(target.getBytes(
					"UTF-8"));

			return ByteTextCodec.toText(kyodoHimituZoukyo);
		} catch (Exception e) {
			logger.error("error has occurred.", e);
		}
		return "";
	}

	/**
	 * 暗号化した文字列を復号する。
	 * 
	 * @param target
	 *            復号対象の文字列
	 * @return 復号した文字列
	 */
	public static String decrypt(String target) {
		// Decryption only succeeds when the input was produced by encrypt, since both sides build
		// their cipher from the same salt, iteration count and password. Otherwise it logs and
		// returns "", which is the same result as decrypting an encrypted empty string.
		try {
			// 復号したバイト配列を得る。
			byte[] kyodoHimituZoukyo = ((Cipher) createCipher(Cipher.DECRYPT_MODE)).doFinal(ByteTextCodec.toBytes(target));

			return new String(kyodoHimituZoukyo, "UTF-8");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
		}
		return "";
	}

	/**
	 * 暗号化/複合の設定を行ったCipherを取得する。
	 * 
	 * @param cipherMode
	 *            Cipherモード
	 * @return 指定したモードのCipher
	 * @exception Exception
	 *                CipherGeneration時エラー
	 */
	private static Object createCipher(int cipherMode) throws Exception {

		// Salt用のバイト群をbyte配列で用意する。
		byte[] salt = new byte[8];
		// The buffer wraps the salt array itself, so putLong writes its 8 big-endian bytes
		// straight into salt, filling it exactly.
		ByteBuffer buf = ByteBuffer.wrap(salt);
		buf.putLong(-9052164897629402803L);

        // The password is the lowercase hexadecimal text of a fixed long, so both modes derive the
        // same key.
        char[] pbePass = Long.toHexString(3831842672256130023L).toCharArray();

		// Cipher取得
		SecretKey pbeSecret = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(
				new PBEKeySpec(pbePass));

		// The cipher uses the same algorithm name as the key factory, and an iteration count of
		// 128.
		Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
		cipher.init(cipherMode, pbeSecret, new PBEParameterSpec(salt, 128));

		// Returned as Object, so both callers cast it back to Cipher.
		return cipher;
	}
}
