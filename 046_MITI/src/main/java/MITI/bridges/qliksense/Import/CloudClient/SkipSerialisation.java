/*
 * Marks a field that the CloudClient Gson serializer omits; runtime retention lets reflection see
 * it.
 */
package MITI.bridges.qliksense.Import.CloudClient;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SkipSerialisation {}
