# Declarations of the os module for the code analyzer.

environ: "Dictionary"
def getenv(key, default=None) -> "str": ...
