// Stand-in for the mtop SDK: base of an API response object; subclasses expose the response's "data".
package mtopsdk.mtop.domain;

import java.lang.reflect.Field;

/**
 * Subclasses override {@link #getData()} (Java) or declare a {@code data} property (Kotlin, whose
 * getter the JVM does not link to this method); the default reads the subclass's "data" field.
 */
public abstract class BaseOutDo implements IMTOPDataObject {
    private String api;
    private String v;
    private String[] ret;

    public Object getData() {
        for (Class<?> c = getClass(); c != null && c != BaseOutDo.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("data");
                f.setAccessible(true);
                return f.get(this);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}
