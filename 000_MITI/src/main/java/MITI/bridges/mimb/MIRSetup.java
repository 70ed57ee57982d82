package MITI.bridges.mimb;

/** The program's setup: where it keeps its data. */
public class MIRSetup {

}
