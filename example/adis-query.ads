C Beispiel ADIS-Abfragen: eine einzelne Abfrage, dann ein Block aus zwei Abfragen
QNTIER  LOM     120RASSE   020
VNTIER  DE0123456789
TN
QNTIER  LOM     120GEB_DAT 080
VNTIER              20190315
QNTIER  RASSE   020
TN
ZN
