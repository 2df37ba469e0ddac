package cn.melnorio.commons.lang;

import java.lang.reflect.Field;

/**
 * Reflection helpers: reading a field by name anywhere in a class hierarchy, and a null-tolerant
 * assignability test.
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * 读取字段值（含父类字段），没有该字段时为null
     */
    public static Object getProperty(Object bean, String name) {
        // Searches from the object's own class up through its superclasses, so a field declared in
        // a subclass hides a same-named parent field; a null bean fails on getClass().
        for (Class<?> clz = bean.getClass(); clz != null; clz = clz.getSuperclass()) {
            try {
                Field field = clz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            } catch (IllegalAccessException e) {
                // An inaccessible field ends the search with null rather than trying parent
                // classes.
                return null;
            }
        }
        return null;
    }

    /**
     * clz是否为type或其子类
     */
    public static boolean isType(Class<?> clz, Class<?> type) {
        // Example: isType(ArrayList.class, List.class) is true, and either argument being null
        // gives false.
        return clz != null && type != null && type.isAssignableFrom(clz);
    }
}
