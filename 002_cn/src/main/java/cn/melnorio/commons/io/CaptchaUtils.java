/*
 * Renders captcha images as base64 strings and hands each text/image pair to a KeyValueConsumer
 * rather than returning it. The simple variant draws text the caller chooses, through two
 * subclasses that overwrite the library's generated characters. The arithmetic and Chinese
 * variants let the library pick the text and read it back from the same instance, so the key
 * always matches the drawn image.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.functional.KeyValueConsumer;
import cn.melnorio.commons.lang.StringUtils;

import com.wf.captcha.ArithmeticCaptcha;
import com.wf.captcha.ChineseCaptcha;
import com.wf.captcha.ChineseGifCaptcha;
import com.wf.captcha.GifCaptcha;
import com.wf.captcha.SpecCaptcha;

/**
 * 验证码生成器
 */
public class CaptchaUtils {

    /**
     * 简单验证码
     *
     * @param isGif
     * @param value
     * @param consumer key:验证码值 value：验证码base64图
     */
    public static void simple(boolean isGif, String value, KeyValueConsumer<String, String> consumer) {
        // The caller's value is drawn as is, so the key passed on is exactly the text the user
        // must type; setContent has to run before toBase64 because the image is rendered from
        // chars.
        String image = "";
        if (isGif) {
            image = new GifCaptchaPlus()
                    .setContent(value)
                    .toBase64();
        } else {
            image = new SpecCaptchaPlus()
                    .setContent(value)
                    .toBase64();
        }
        if (consumer != null) {
            consumer.accept(value, image);
        }
    }

    /**
     * 数学表达式验证码
     *
     * @param consumer key:验证码值 value：验证码base64图
     */
    public static void arithmetic(KeyValueConsumer<String, String> consumer) {
        ArithmeticCaptcha arithmeticCaptcha = new ArithmeticCaptcha();
        String image = arithmeticCaptcha.toBase64();
        // Read from the same instance that produced the image, so the text and the picture belong
        // together.
        String text = arithmeticCaptcha.text();
        consumer.accept(text, image);
    }

    /**
     * 中文验证码
     *
     * @param isGif
     * @param consumer key:验证码值 value：验证码base64图
     */
    public static void chinese(boolean isGif, KeyValueConsumer<String, String> consumer) {
        String value, image;
        if (isGif) {
            ChineseGifCaptcha chineseGifCaptcha = new ChineseGifCaptcha();
            value = chineseGifCaptcha.text();
            image = chineseGifCaptcha.toBase64();
        } else {
            ChineseCaptcha chineseCaptcha = new ChineseCaptcha();
            value = chineseCaptcha.text();
            image = chineseCaptcha.toBase64();
        }
        if (consumer != null) {
            consumer.accept(value, image);
        }
    }

    /**
     * Replaces the library's random characters with the given string and sets the length to match,
     * so "ab3X" yields a four-character image; returns this so toBase64 can be chained.
     */
    public static class GifCaptchaPlus extends GifCaptcha {
        public GifCaptchaPlus setContent(String chars) {
            this.chars = chars;
            setLen(StringUtils.length(chars));
            return this;
        }
    }

    /**
     * Same override for the static image type, used when isGif is false.
     */
    public static class SpecCaptchaPlus extends SpecCaptcha {
        public SpecCaptchaPlus setContent(String chars) {
            this.chars = chars;
            setLen(StringUtils.length(chars));
            return this;
        }
    }
}
