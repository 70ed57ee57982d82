package MITI.bridges.TibcoSpotfire.Server.Common;

/** An information link of the Spotfire library. */
public class Query extends Item {
}
