# Declarations of awsglue for the code analyzer.
