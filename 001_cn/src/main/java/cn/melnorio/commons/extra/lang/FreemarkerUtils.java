/*
 * Renders FreeMarker templates given as strings and appends template loaders to an existing
 * Configuration. getFreemarkerContent builds its own Configuration on each call, while
 * addTemplateLoader changes the caller's configuration in place.
 */
package cn.melnorio.commons.extra.lang;

import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreemarkerUtils {
    private FreemarkerUtils() {
    }

    public static String getFreemarkerContent(String message, Object paramObj) {
        try {
            // Without a data model the text is returned as is, so its placeholders stay
            // unrendered.
            if (paramObj == null) {
                return message;
            }
            Template template = new Template("", new StringReader(message), new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS));
            StringWriter writer = new StringWriter();
            template.process(paramObj, writer);
            return writer.toString();
        } catch (Exception e) {
            // Any parse or render error, such as a missing variable, yields an empty string with
            // no logging.
            return "";
        }
    }

    public static void addTemplateLoader(Configuration freeMarkerConfiguration, TemplateLoader... templateLoader) {
        TemplateLoader oriTemplateLoader = freeMarkerConfiguration.getTemplateLoader();
        List<TemplateLoader> oriTemplateLoaderList = new ArrayList<>();
        // An existing MultiTemplateLoader is unpacked so the result stays one flat list instead of
        // nested loaders.
        if (oriTemplateLoader instanceof MultiTemplateLoader) {
            MultiTemplateLoader oriMultiTemplateLoader = (MultiTemplateLoader) oriTemplateLoader;
            for (int i = 0; i < oriMultiTemplateLoader.getTemplateLoaderCount(); i++) {
                oriTemplateLoaderList.add(oriMultiTemplateLoader.getTemplateLoader(i));
            }

        } else if (oriTemplateLoader != null) {
            // A configuration without a loader yet gets only the added ones.
            oriTemplateLoaderList.add(oriTemplateLoader);
        }
        // New loaders go after the existing ones, and MultiTemplateLoader tries loaders in order,
        // so existing templates win on name clashes.
        oriTemplateLoaderList.addAll(Arrays.asList(templateLoader));

        TemplateLoader[] loadersArray = oriTemplateLoaderList.toArray(new TemplateLoader[0]);
        freeMarkerConfiguration.setTemplateLoader(new MultiTemplateLoader(loadersArray));
    }
}
