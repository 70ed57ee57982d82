# Declarations of the sys module for the code analyzer.

argv: "List"
path: "List"
def exit(code=None): ...
