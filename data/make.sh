#!/bin/sh
# Builds the shipped data from the text beside this file:
#   py/*.txt (GBK pinyin tables)  -> the data file /selvirix/ce (FileRandom)
#   cedic.sql                     -> the database /selvirix/cedic.db
#   the syllables of py/pyzh.txt  -> the sound bank /selvirix/sound/cn.bin (FileRandom of
#                                    16-bit mono PCM at 16000 Hz, spoken by espeak-ng)
# then FileLib.zip splits them into src/main/assets (a0_1, ...) and writes list.txt.
# Needs: mvn compile (target/classes), sqlite3, espeak-ng, sox.
set -e
cd "$(dirname "$0")/.."
T=target/data
rm -rf $T src/main/assets/a*_*
mkdir -p $T/py $T/pcm $T/selvirix/sound
cp data/py/*.txt $T/py/
sqlite3 $T/selvirix/cedic.db < data/cedic.sql
for s in $(cut -d' ' -f2 data/py/pyzh.txt); do
  espeak-ng -v cmn-latn-pinyin -w $T/$s.wav "$s"
  sox $T/$s.wav -r 16000 -c 1 -b 16 -e signed-integer -t raw $T/pcm/$s.pcm \
    silence 1 0.01 1% reverse silence 1 0.01 1% reverse
done
java -Dfile.encoding=UTF-8 -cp target/classes data/Make.java $T src/main/assets > src/main/assets/list.txt
