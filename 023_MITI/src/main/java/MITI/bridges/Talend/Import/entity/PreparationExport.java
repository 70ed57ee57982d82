/*
 * Maps a JSON export of preparations onto Java objects through the Gson field names in
 * @SerializedName, then presents the last preparation in the export through flat getters. Each
 * getter on the outer class goes through getPreparation, so an empty preparations list makes every
 * one of them throw IllegalStateException. Dates are read as epoch milliseconds, or through a
 * locale date parser when the text is not a number. getDatasetMetadata renumbers that
 * preparation's columns in place and wraps them, with the dataset name and id, in an anonymous
 * IDatasetMetadata view.
 */
package MITI.bridges.Talend.Import.entity;

import MITI.bridges.Talend.Import.entity.action.BaseAction;
import MITI.util.DateUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreparationExport implements IPreparation {

  @SerializedName("version")
  ServiceVersion ver = new ServiceVersion();

  @SerializedName("preparations")
  List<Preparation> preparations = new ArrayList<>();

  public static class BaseMetadata {
    @SerializedName("columnMetadata")
    List<Column> columns = new ArrayList<>();

    public List<Column> getColumns() {
      return columns;
    }
  }

  public static class Preparation {
    public Preparation() {

    }

    public static class Author {
      @SerializedName("id")
      String id;
    }

    @SerializedName("id")
    String id;

    @SerializedName("baseDataSetName")
    String dataSetName;

    @SerializedName("baseDataSetId")
    String dataSetId;

    @SerializedName("name")
    String name;

    @SerializedName("author")
    Author authorId;

    @SerializedName("creationDate")
    String creationDate;

    @SerializedName("lastModificationDate")
    String lastModificationDate;

    @SerializedName("baseMetadata")
    BaseMetadata metadata;

    public String getId() {
      return id;
    }

    public String getDataSetId() {
      return dataSetId;
    }

    public String getDataSetName() {
      return dataSetName;
    }

    public String getName() {
      return name;
    }

    /**
     * Needs the "author" object to be present in the JSON, because a missing author leaves
     * authorId null and this dereference throws NullPointerException.
     */
    public String getAuthorId() {
      return authorId.id;
    }


    public Date getCreationDate() {
      return parseDate(creationDate);
    }

    public Date getLastModificationDate() {
      return parseDate(lastModificationDate);
    }

    public static class Step {
      @SerializedName("actions")
      List<BaseAction> actions = new ArrayList<>();
    }

    @SerializedName("steps")
    List<Step> actions = new ArrayList<>();

    /**
     * Only the actions of the last step are returned, and earlier steps are ignored; an empty
     * steps list makes get(-1) throw IndexOutOfBoundsException.
     */
    public List<BaseAction> getActions() {
      int size = actions.size();
      return actions.get(size - 1).actions;
    }

    public List<Column> getColumns() {
      return metadata.getColumns();
    }

    /**
     * A numeric string such as "1500000000000" is read as epoch milliseconds. Any other text,
     * including null (Long.parseLong throws NumberFormatException for null too), falls through to
     * DateUtil.parseLocaleDate.
     */
    private Date parseDate(String dateTime) {
      Date date = null;
      try {
        date = new Date(Long.parseLong(dateTime));
      } catch (NumberFormatException e) {
        date = DateUtil.parseLocaleDate(dateTime);
      }
      return date;
    }
  }

  public PreparationExport() {
  }

  /**
   * With two preparations in the export, index 1 is chosen, so the last entry is always the one
   * reported.
   */
  private Preparation getPreparation() {
    if (preparations.size() > 0)
      return preparations.get(preparations.size() - 1);
    else
      throw new IllegalStateException("No preparation found");
  }

  public String getName() {
    return getPreparation().getName();
  }

  public Date getLastModificationDate() {
    return getPreparation().getLastModificationDate();
  }

  public Date getCreationDate() {
    return getPreparation().getCreationDate();
  }

  public String getAuthorId() {
    return getPreparation().getAuthorId();
  }

  public List<BaseAction> getActions() {
    return getPreparation().getActions();
  }

  public String getDataSetId() {
    return getPreparation().getDataSetId();
  }

  public String getDataSetName() {
    return getPreparation().getDataSetName();
  }

  public String getId() {
    return getPreparation().getId();
  }

  /**
   * Overwrites each column's id with its zero-padded position, so the first column gets "0000" and
   * the eleventh gets "0010"; past 9999 the ids widen to five digits. Calling this again renumbers
   * the same shared list, and any view returned earlier holds that list too.
   */
  public IDatasetMetadata getDatasetMetadata() {
    final List<Column> columns = getPreparation().getColumns();
    int idx = 0;
    for (Column column : columns)
      column.id = String.format("%04d", idx++);

    return new IDatasetMetadata() {
      public String getName() {
        return PreparationExport.this.getDataSetName();
      }

      public String getId() {
        return PreparationExport.this.getDataSetId();
      }

      public String getFormatGuess() {
        return "";
      }

      public List<Column> getColumns() {
        return columns;
      }

      // Linear search over the renumbered ids; it returns null when no column matches and expects
      // every column id to be non-null.
      public Column getColumn(String id) {
        return columns.stream().filter(column -> column.getId().equals(id)).findFirst().orElse(null);
      }
    };
  }
}
