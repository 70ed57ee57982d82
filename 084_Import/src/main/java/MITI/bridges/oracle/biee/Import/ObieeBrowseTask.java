/*
 * Lists the child items of one web catalog path with a session from a shared pool and keeps the
 * result for whoever scheduled the task. The folder and store content given at construction pass
 * through unchanged, so a caller can link the fetched children to them. Child items stay null
 * until download completes.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.bridges.bridgelib.session.SessionPool;
import MITI.bridges.concurrent.DownloadTask;
import MITI.messages.MIROracleBIEE.MBI_OBIEE;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;

import oracle.bi.soa.proxy.ItemInfo;

class ObieeBrowseTask extends DownloadTask {

  // Instance variables

  private String path = null;
  /**
   * Kept only so the caller can read it back through getFolder.
   */
  private MIRFolder folder = null;
  private MIRStoreContent content = null;
  private ItemInfo[] childItems = null;

  /**
   * Supplies the session whose catalog service, browse options and session ID drive the request.
   */
  private SessionPool<ObieeSession> sessionPool = null;

  // ===========================================================================
  // PUBLIC METHODS
  // ===========================================================================

  public ObieeBrowseTask(String path, MIRFolder folder, MIRStoreContent content, SessionPool<ObieeSession> sessionPool) {
    this.path = path;
    this.sessionPool = sessionPool;
    this.folder = folder;
    this.content = content;
  }

  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  @Override
  public boolean download() throws Exception {
    // The session is taken from the pool here and is not handed back by this method.
    ObieeSession session = sessionPool.getSession();
    childItems = session.webCatalogService.getSubItems(
        this.path,
        "*", false,
        session.browseOptions,
        session.sessionID
        );
    // Failures leave as exceptions rather than a false return, so true only means the fetch
    // completed.
    return true;
  }

  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  @Override
  public void displayErrorMessage() {
    // Reports the exception the base task recorded, with the path that failed.
    MBI_OBIEE.ERROR_FETCHING_FOLDER_ITEMS.log(this.exception, new Object[] {path});
  }

  /**
   * @return This task's path.
   */
  public String getPath() {
    return path;
  }

  /**
   * @return This task's folder.
   */
  public MIRFolder getFolder() {
    return folder;
  }

  /**
   * @return This task's content.
   */
  public MIRStoreContent getContent() {
    return content;
  }

  /**
   * @return This task's child items.
   */
  public ItemInfo[] getChildItems() {
    // Null if download has not run or threw before assigning the result.
    return childItems;
  }

  // ===========================================================================
  // END OF FILE
  // ===========================================================================

}
