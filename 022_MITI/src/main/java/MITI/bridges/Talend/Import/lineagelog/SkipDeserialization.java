package MITI.bridges.Talend.Import.lineagelog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marque les champs à exclure lors de la sérialisation Gson.
 */

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface SkipDeserialization {

}
