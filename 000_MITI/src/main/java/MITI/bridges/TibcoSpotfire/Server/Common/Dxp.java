package MITI.bridges.TibcoSpotfire.Server.Common;

/** An analysis document (.dxp) of the Spotfire library. */
public class Dxp extends Item {
}
