/*
 * Holds a named field with the distinct sample values seen for it, each tagged with a database
 * field type. Each instance takes the next number from a class-wide counter as its id, so ids
 * start at 1 in construction order. Values keep insertion order and are deduplicated by their
 * string alone.
 */
package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class JsonField {

    private static int _id = 0;

    private int id;
    protected String name = "";
    protected LinkedHashSet<Value> values = new LinkedHashSet<Value>();

    public JsonField(String name){
        this.id = ++_id;
        this.name = name;
    }

    public Set<Value> getValues(){
        return Collections.unmodifiableSet(values);
    }

    public Set<Value> getValues(long count){
        // limit keeps the first count values in insertion order, but the collected set need not
        // keep that order.
        return Collections.unmodifiableSet(values.stream().limit(count).collect(Collectors.toSet()));
    }

    /**
     * A string already present is ignored even if its type differs, so the first type recorded for
     * a value wins.
     */
    public void addValue(String value, DbType.FieldType type){
        values.add(new Value(value, type));
    }

    public String getName() { return name; }

    public int getId() { return id; }

    public class Value {

        String value;
        DbType.FieldType type;

        public Value(String value, DbType.FieldType type)
        {
            this.value = value;
            this.type = type;
        }

        public DbType.FieldType getType(){ return type; }

        public String getValue(){ return value; }

        @Override
        public boolean equals(Object obj){

            // The instanceof test also rejects null; only the string takes part in equality,
            // matching hashCode below, which maps a null string to 0.
            if(obj == null || !(obj instanceof Value))
                return false;

            return Objects.equals(this.value, ((Value)obj).getValue());
        }

        @Override
        public int hashCode(){ return this.value != null ? this.value.hashCode() : 0; }
    }
}
