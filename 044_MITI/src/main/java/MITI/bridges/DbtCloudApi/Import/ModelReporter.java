package MITI.bridges.DbtCloudApi.Import;

/** Reports on the models of an import; the import declares one and reports nothing through it yet. */
class ModelReporter {
}
