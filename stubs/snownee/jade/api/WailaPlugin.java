// Stand-in for Jade's @WailaPlugin: marks a Jade plug-in class, which Jade finds in the loader's annotation scan.
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    /** The mod id the plug-in needs loaded; empty for none. */
    String value() default "";
}
